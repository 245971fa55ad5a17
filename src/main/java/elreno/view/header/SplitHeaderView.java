/*
 * Two-column header in which a slanted line splits each column into two sub-values, each with its
 * own sub-header. The constructor reads four sub-value defaults, four sub-header texts and the
 * split color, then calls initLayout. initLayout inflates the split layout, binds and fills the
 * eight sub views, registers them for recoloring and attaches a global layout listener to
 * firstStat. Once firstStat has a width, onGlobalLayout computes the top, bottom and horizontal
 * offset of the slanted lines and removes itself. onDraw then paints the header border segments,
 * the middle divider and one slanted line per column.
 */
package elreno.view.header;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.melrera.elreno.core.R;

public class SplitHeaderView extends CustomHeaderView implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Tilt of the split lines away from vertical, in degrees.
     */
    private static final int ANGLE = 30;
    private TextView firstValue1, firstValue2;
    private TextView secondValue1, secondValue2;
    private TextView firstHeader1, firstHeader2, secondHeader1, secondHeader2;

    private Paint mSplitPaint = new Paint();
    /**
     * Zero until onGlobalLayout runs; together with the zero inner bounds, any earlier draw gives
     * a zero-length line.
     */
    private float splitYDifference = 0;
    /**
     * Vertical span of the split lines, inset by mLineTopMargin below the first header and above
     * firstStat's bottom.
     */
    private int mInnerTop, mInnerBottom;
    private String mFirstSubValue1Default, mFirstSubValue2Default, mSecondSubValue1Default, mSecondSubValue2Default;
    private String mFirstSubHeader1, mFirstSubHeader2, mSecondSubHeader1, mSecondSubHeader2;

    public SplitHeaderView(Context context) {
        this(context, null);
    }

    public SplitHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplitHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SplitHeaderView, defStyle, 0);
        mFirstSubValue1Default = typedArray.getString(R.styleable.SplitHeaderView_firstSubValue1Default);
        // Each empty sub-value default falls back to the type placeholder, the same as the main
        // value defaults.
        if (TextUtils.isEmpty(mFirstSubValue1Default)) {
            mFirstSubValue1Default = getDefaultValueString();
        }
        mFirstSubValue2Default = typedArray.getString(R.styleable.SplitHeaderView_firstSubValue2Default);
        if (TextUtils.isEmpty(mFirstSubValue2Default)) {
            mFirstSubValue2Default = getDefaultValueString();
        }
        mSecondSubValue1Default = typedArray.getString(R.styleable.SplitHeaderView_secondSubValue1Default);
        if (TextUtils.isEmpty(mSecondSubValue1Default)) {
            mSecondSubValue1Default = getDefaultValueString();
        }
        mSecondSubValue2Default = typedArray.getString(R.styleable.SplitHeaderView_secondSubValue2Default);
        if (TextUtils.isEmpty(mSecondSubValue2Default)) {
            mSecondSubValue2Default = getDefaultValueString();
        }
        mFirstSubHeader1 = typedArray.getString(R.styleable.SplitHeaderView_firstSubHeader1);
        mFirstSubHeader2 = typedArray.getString(R.styleable.SplitHeaderView_firstSubHeader2);
        mSecondSubHeader1 = typedArray.getString(R.styleable.SplitHeaderView_secondSubHeader1);
        mSecondSubHeader2 = typedArray.getString(R.styleable.SplitHeaderView_secondSubHeader2);
        // Without splitColor, the split lines use the border color the base constructor already
        // read; the stroke is 3 instead of the border's 2, with antialiasing because the lines are
        // slanted.
        mSplitPaint.setColor(typedArray.getColor(R.styleable.SplitHeaderView_splitColor, mBorderColor));
        mSplitPaint.setStrokeWidth(3);
        mSplitPaint.setAntiAlias(true);
        typedArray.recycle();

        initLayout();
    }

    protected void initLayout() {
        super.initLayout(true);
        // The split geometry depends on laid-out sizes, which are unknown during construction, so
        // it waits for a layout pass.
        firstStat.getViewTreeObserver().addOnGlobalLayoutListener(this);
        firstValue1 = findViewById(R.id.firstValue1);
        if (!TextUtils.isEmpty(mFirstSubValue1Default)) {
            firstValue1.setText(mFirstSubValue1Default);
        }
        mTextViews.add(firstValue1);

        firstValue2 = findViewById(R.id.firstValue2);
        if (!TextUtils.isEmpty(mFirstSubValue2Default)) {
            firstValue2.setText(mFirstSubValue2Default);
        }
        mTextViews.add(firstValue2);

        firstHeader1 = findViewById(R.id.firstHeader1);
        // The sub-headers are registered for recoloring, unlike the main headers, and they are not
        // upper-cased.
        mTextViews.add(firstHeader1);
        if (!TextUtils.isEmpty(mFirstSubHeader1)) {
            firstHeader1.setText(mFirstSubHeader1);
        }

        firstHeader2 = findViewById(R.id.firstHeader2);
        mTextViews.add(firstHeader2);
        if (!TextUtils.isEmpty(mFirstSubHeader2)) {
            firstHeader2.setText(mFirstSubHeader2);
        }

        secondValue1 = findViewById(R.id.secondValue1);
        if (!TextUtils.isEmpty(mSecondSubValue1Default)) {
            secondValue1.setText(mSecondSubValue1Default);
        }
        mTextViews.add(secondValue1);

        secondValue2 = findViewById(R.id.secondValue2);
        if (!TextUtils.isEmpty(mSecondSubValue2Default)) {
            secondValue2.setText(mSecondSubValue2Default);
        }
        mTextViews.add(secondValue2);

        secondHeader1 = findViewById(R.id.secondHeader1);
        mTextViews.add(secondHeader1);
        if (!TextUtils.isEmpty(mSecondSubHeader1)) {
            secondHeader1.setText(mSecondSubHeader1);
        }

        secondHeader2 = findViewById(R.id.secondHeader2);
        mTextViews.add(secondHeader2);
        if (!TextUtils.isEmpty(mSecondSubHeader2)) {
            secondHeader2.setText(mSecondSubHeader2);
        }
        // Called again here because the base initLayout recolored before these views were
        // registered.
        setTextColor(mTextColor);
    }

    @Override
    protected int getLayout() {
        return R.layout.header_view_split;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Same header segments as DoubleHeaderView, with secondHeader positions shifted by half
        // the width into this view's coordinates.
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

        canvas.drawLine(
                getWidth() / 2,
                mVerticalGap,//startY
                getWidth() / 2, getHeight(),
                getPaint());

        // The first column's line crosses the middle of firstStat and leans right at the top; with
        // firstStat width 300 and an offset of 23, for example, it runs from x = 173 at mInnerTop
        // to x = 127 at mInnerBottom. The second line repeats this shifted by secondStat's left.
        canvas.drawLine(firstStat.getWidth() / 2 + splitYDifference, mInnerTop,
                firstStat.getWidth() / 2 - splitYDifference, mInnerBottom, mSplitPaint);
        canvas.drawLine(
                firstStat.getWidth() / 2 + splitYDifference + secondStat.getLeft(), mInnerTop,
                firstStat.getWidth() / 2 - splitYDifference + secondStat.getLeft(), mInnerBottom, mSplitPaint);
    }

    /**
     * The four sub-value setters write any text, null or empty included, with no fallback to
     * defaults, and they do nothing before initLayout.
     */
    public void setFirstSubValue1(String aValue) {
        if (firstValue1 != null) {
            firstValue1.setText(aValue);
        }
    }

    public void setFirstSubValue2(String aValue) {
        if (firstValue2 != null) {
            firstValue2.setText(aValue);
        }
    }

    public void setSecondSubValue1(String aValue) {
        if (secondValue1 != null) {
            secondValue1.setText(aValue);
        }
    }

    public void setSecondSubValue2(String aValue) {
        if (secondValue2 != null) {
            secondValue2.setText(aValue);
        }
    }

    /**
     * Invalidates because the split color only takes effect in onDraw.
     */
    public void setSplitColor(int aColor) {
        mSplitPaint.setColor(aColor);
        invalidate();
    }

    /**
     * The sub-header setters ignore empty text and keep the previous header.
     */
    public void setFirstSubHeader1(String aText) {
        if (!TextUtils.isEmpty(aText) && firstHeader1 != null) {
            firstHeader1.setText(aText);
        }
    }

    public void setFirstSubHeader2(String aText) {
        if (!TextUtils.isEmpty(aText) && firstHeader2 != null) {
            firstHeader2.setText(aText);
        }
    }

    public void setSecondSubHeader1(String aText) {
        if (!TextUtils.isEmpty(aText) && secondHeader1 != null) {
            secondHeader1.setText(aText);
        }
    }

    public void setSecondSubHeader2(String aText) {
        if (!TextUtils.isEmpty(aText) && secondHeader2 != null) {
            secondHeader2.setText(aText);
        }
    }

    /**
     * Replaces the second main header text; unlike setFirstHeader, it is not upper-cased.
     */
    public void setSecondHeader(String aText) {
        if (!TextUtils.isEmpty(aText) && secondHeader != null) {
            secondHeader.setText(aText);
        }
    }

    @Override
    public void onGlobalLayout() {
        // Layout passes made before firstStat has a width are skipped, so the listener stays
        // registered until real sizes exist.
        if (firstStat.getWidth() > 0) {
            // With firstHeader bottom 30 and margin 10, for example, mInnerTop is 40; firstStat
            // bottom 130 gives mInnerBottom 120; the integer half span of 40 times tan 30° (about
            // 0.577) gives an offset of about 23.1.
            mInnerTop = firstHeader.getBottom() + mLineTopMargin;
            mInnerBottom = firstStat.getBottom() - mLineTopMargin;
            // horizontal offset of the slanted split line's ends, from its half height and angle
            splitYDifference = (float) (((mInnerBottom - mInnerTop) / 2) * Math.tan(Math.toRadians(ANGLE)));
            // Removing the listener fixes the geometry after the first sized layout, so later size
            // changes do not update it.
            firstStat.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
