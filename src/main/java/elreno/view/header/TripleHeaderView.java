/*
 * Builds a three-column stats header from styled attributes: the constructor reads a format type,
 * header text and default value for each column, falling back to a type-based default string, then
 * inflates the layout and binds its text views. The bound views are added to mTextViews, which is
 * shared with the base class. Second and third values set as empty or as the literal string "null"
 * revert to that column's default, and headers are shown upper-cased through LocalizedStringUtil.
 * Drawing adds vertical dividers at one and two thirds of the width, and drops the second one when
 * the layout has a centered stat view.
 */
package elreno.view.header;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.melrera.elreno.core.R;

import elreno.util.LocalizedStringUtil;

public class TripleHeaderView extends CustomHeaderView {

    protected TextView statCenter;
    protected TextView secondValue;
    protected TextView thirdValue;

    protected TextView thirdHeader;

    protected int mFirstValueType;
    protected int mSecondValueType;
    protected int mThirdValueType;

    protected String mFirstHeaderValue;
    protected String mSecondHeaderValue;
    protected String mThirdHeaderValue;

    protected String mFirstValueDefault;
    protected String mSecondValueDefault;
    protected String mThirdValueDefault;

    public TripleHeaderView(Context context) {
        this(context, null);
    }

    public TripleHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TripleHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // defStyle is passed as the default style attribute, and the array is recycled only after
        // every read below.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TripleStatsView, defStyle, 0);

        // A missing format attribute reads as 0. The format types are used here only to pick
        // fallback defaults.
        mFirstValueType = typedArray.getInt(R.styleable.TripleStatsView_firstFormat, 0);
        mSecondValueType = typedArray.getInt(R.styleable.TripleStatsView_secondFormat, 0);
        mThirdValueType = typedArray.getInt(R.styleable.TripleStatsView_thirdFormat, 0);

        mFirstHeaderValue = typedArray.getString(R.styleable.TripleStatsView_firstHeader);
        mSecondHeaderValue = typedArray.getString(R.styleable.TripleStatsView_secondHeader);
        mThirdHeaderValue = typedArray.getString(R.styleable.TripleStatsView_thirdHeader);

        mFirstValueDefault = typedArray.getString(R.styleable.TripleStatsView_firstValueDefault);
        // A missing or empty default attribute falls back to the string that getDefaultValueString
        // gives for the column's format type.
        if (TextUtils.isEmpty(mFirstValueDefault))
            mFirstValueDefault = getDefaultValueString(mFirstValueType);

        mSecondValueDefault = typedArray.getString(R.styleable.TripleStatsView_secondValueDefault);
        if (TextUtils.isEmpty(mSecondValueDefault))
            mSecondValueDefault = getDefaultValueString(mSecondValueType);

        mThirdValueDefault = typedArray.getString(R.styleable.TripleStatsView_thirdValueDefault);
        if (TextUtils.isEmpty(mThirdValueDefault))
            mThirdValueDefault = getDefaultValueString(mThirdValueType);

        typedArray.recycle();
        noHeaders = true;
        // initLayout must run after every default is resolved, because it writes those defaults
        // into the views.
        initLayout();
    }

    @Override
    protected void initLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(getLayout(), this);

        statCenter = findViewById(R.id.statCenter);
        // statCenter is optional in the layout. Whether it is present also decides whether onDraw
        // draws the second divider.
        if (statCenter != null)
            mTextViews.add(statCenter);

        firstValue = findViewById(R.id.firstValue);
        // When no default was resolved, the view keeps the text the layout gives it.
        if (!TextUtils.isEmpty(mFirstValueDefault))
            firstValue.setText(mFirstValueDefault);
        mTextViews.add(firstValue);

        secondValue = findViewById(R.id.secondValue);
        if (!TextUtils.isEmpty(mSecondValueDefault))
            secondValue.setText(mSecondValueDefault);
        mTextViews.add(secondValue);

        thirdValue = findViewById(R.id.thirdValue);
        if (!TextUtils.isEmpty(mThirdValueDefault))
            thirdValue.setText(mThirdValueDefault);
        mTextViews.add(thirdValue);

        firstHeader = findViewById(R.id.firstTitle);
        // An empty header attribute leaves the layout's own title text.
        if (!TextUtils.isEmpty(mFirstHeaderValue))
            firstHeader.setText(LocalizedStringUtil.toUpperCase(mFirstHeaderValue));
        mTextViews.add(firstHeader);

        secondHeader = findViewById(R.id.secondTitle);
        if (!TextUtils.isEmpty(mSecondHeaderValue))
            secondHeader.setText(LocalizedStringUtil.toUpperCase(mSecondHeaderValue));
        mTextViews.add(secondHeader);

        thirdHeader = findViewById(R.id.thirdTitle);
        if (!TextUtils.isEmpty(mThirdHeaderValue))
            thirdHeader.setText(LocalizedStringUtil.toUpperCase(mThirdHeaderValue));
        mTextViews.add(thirdHeader);
    }

    /**
     * Divider x positions use integer division. For a width of 300, the lines fall at x=100 and
     * x=200, and each runs from mVerticalGap down to the height minus mVerticalGap.
     */
    @Override
    public void onDraw(Canvas canvas) {
        //first divider line between the first and second stats
        canvas.drawLine(getWidth() / 3, mVerticalGap, getWidth() / 3,
                getHeight() - mVerticalGap, getPaint());

        if (statCenter == null) {
            //second divider line between the second and third stats, only if there
            // isn't a centered stat
            canvas.drawLine(getWidth() * 2 / 3, mVerticalGap, 2 * getWidth() / 3,
                    getHeight() - mVerticalGap, getPaint());
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.header_view_triple;
    }

    /**
     * Empty input or the string "null" restores the configured default instead of being shown. The
     * call does nothing when the layout has no secondValue view.
     */
    public void setValue2(String value) {
        if(secondValue != null) {
            if (TextUtils.isEmpty(value) || value.equals("null"))
                clearValue2();
            else
                secondValue.setText(value);
        }
    }

    /**
     * Shows the default resolved at construction, either from the attribute or from the format
     * type.
     */
    public void clearValue2() {
        secondValue.setText(mSecondValueDefault);
    }

    /**
     * Follows the same rules as setValue2, but for the third column.
     */
    public void setValue3(String value) {
        if(thirdValue != null) {
            if (TextUtils.isEmpty(value) || value.equals("null"))
                clearValue3();
            else
                thirdValue.setText(value);
        }
    }

    public void clearValue3() {
        thirdValue.setText(mThirdValueDefault);
    }

    /**
     * Empty text is ignored, so the current header is kept rather than cleared.
     */
    public void setSecondHeader(String text) {
        if (!TextUtils.isEmpty(text) && secondHeader != null)
            secondHeader.setText(LocalizedStringUtil.toUpperCase(text));
    }

    /**
     * Same as setSecondHeader: the text is upper-cased, and nothing happens when it is empty or
     * the view is absent.
     */
    public void setThirdHeader(String text) {
        if (!TextUtils.isEmpty(text) && thirdHeader != null)
            thirdHeader.setText(LocalizedStringUtil.toUpperCase(text));
    }
}
