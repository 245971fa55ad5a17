/*
 * Header with one header and one value, plus an optional sub-value line controlled by the
 * showSingleSubValue attribute. The constructor reads that flag and then calls initLayout, which
 * binds the views, fills the value with its default, and applies headersOnly and the sub-value
 * flag.
 */
package elreno.view.header;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melrera.elreno.core.R;

public class SingleHeaderView extends CustomHeaderView {
    private TextView firstSubValue;
    private boolean mShowSingleSubValue;

    public SingleHeaderView(Context context) {
        this(context, null);
    }

    public SingleHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SingleHeaderView, defStyle, 0);
        mShowSingleSubValue = typedArray.getBoolean(R.styleable.SingleHeaderView_showSingleSubValue, false);
        typedArray.recycle();

        initLayout();
    }

    public void initLayout() {
        super.initLayout();
        firstSubValue = findViewById(R.id.firstSubValue);
        // No default is applied to the sub-value, so it keeps its layout text until
        // setSingleSubValue is called.
        mTextViews.add(firstSubValue);

        firstValue = findViewById(R.id.firstValue);
        if (!TextUtils.isEmpty(mFirstValueDefault)) {
            firstValue.setText(mFirstValueDefault);
        }
        mTextViews.add(firstValue);

        // headersOnly hides the value so that only the header row remains.
        if (headersOnly) {
            firstValue.setVisibility(GONE);
        }
        // The flag can only turn the sub-value on; when it is false, the visibility stays as the
        // layout defines it.
        if (mShowSingleSubValue) {
            firstSubValue.setVisibility(VISIBLE);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.header_view_single;
    }

    /**
     * Unlike setValue1, this writes null or empty text as is, with no placeholder.
     */
    public void setSingleSubValue(String aSubValue) {
        if (firstSubValue != null) {
            firstSubValue.setText(aSubValue);
        }
    }
}
