/*
 * Header with two value columns divided at the horizontal middle, each with its own header and
 * value. The constructor reads the second value's default and then calls initLayout, which
 * inflates the two-header layout, fills both value views with their defaults and registers them
 * for recoloring. onDraw adds header border segments between and after the two headers, plus a
 * vertical divider between the columns, all drawn with the base class paint.
 */
package elreno.view.header;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melrera.elreno.core.R;

public class DoubleHeaderView extends CustomHeaderView {
    private TextView secondValue;
    /**
     * Placeholder shown when the second value is cleared; if the attribute is empty, it falls back
     * to the type default, as the first value does.
     */
    private String mSecondValueDefault;

    public DoubleHeaderView(Context context) {
        this(context, null);
    }

    public DoubleHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DoubleHeaderView, defStyle, 0);
        mSecondValueDefault = typedArray.getString(R.styleable.DoubleHeaderView_secondValueDefault);
        if (TextUtils.isEmpty(mSecondValueDefault)) {
            mSecondValueDefault = getDefaultValueString();
        }
        typedArray.recycle();
        // Runs after the attributes are read, so mSecondValueDefault is set by the time the views
        // are filled.
        initLayout();
    }

    protected void initLayout() {
        // Passing true makes the base onDraw skip its right segment, which this class replaces
        // with two segments of its own.
        super.initLayout(true);
        secondValue = findViewById(R.id.secondValue);
        if (!TextUtils.isEmpty(mSecondValueDefault)) {
            secondValue.setText(mSecondValueDefault);
        }
        mTextViews.add(secondValue);

        firstValue = findViewById(R.id.firstValue);
        if (!TextUtils.isEmpty(mFirstValueDefault)) {
            firstValue.setText(mFirstValueDefault);
        }
        mTextViews.add(firstValue);
    }

    @Override
    protected int getLayout() {
        return R.layout.header_view_double;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // secondHeader's left and right are shifted by half the view width to place them in this
        // view's coordinates; with width 600 and secondHeader left 100, for example, the middle
        // segment ends at x = 400.
        if (!noHeaders) {
            canvas.drawLine(
                    firstHeader.getRight(),//startX
                    firstHeader.getBottom() / 2,//startY
                    secondHeader.getLeft() + getWidth() / 2,//stopX
                    firstHeader.getBottom() / 2,//stopY
                    getPaint());
            canvas.drawLine(
                    secondHeader.getRight() + getWidth() / 2,
                    firstHeader.getBottom() / 2,//startY
                    getWidth(),//stopX
                    firstHeader .getBottom() / 2,//stopY
                    getPaint());
        }
        // The divider runs at x = width / 2 from mVerticalGap down to the bottom, and it is drawn
        // even when the headers are hidden.
        canvas.drawLine(
                getWidth() / 2,
                mVerticalGap,//startY
                getWidth() / 2,
                getHeight(),//stopY
                getPaint());
    }

    public void setValue2(String value) {
        if (secondValue != null) {
            // Only null or empty text restores the default; unlike setValue1, the text "null" is
            // shown as given.
            if (TextUtils.isEmpty(value)) {
                clearValue2();
            } else {
                secondValue.setText(value);
            }
        }
    }

    public void clearValue2() {
        secondValue.setText(mSecondValueDefault);
    }

    public void setSecondHeader(String header) {
        if (!TextUtils.isEmpty(header) && secondHeader != null) {
            // Unlike setFirstHeader, this does not upper-case the text.
            secondHeader.setText(header);
        }
    }

    /**
     * Both column color setters need initLayout to have run, and they bypass the transparent check
     * in setTextColor.
     */
    public void setFirstTextColor(int color) {
        firstValue.setTextColor(color);
    }

    public void setSecondTextColor(int color) {
        secondValue.setTextColor(color);
    }

    public void setSecondOnClickListener(OnClickListener listener) {
        secondStat.setOnClickListener(listener);
    }
}
