/*
 * Draws a horizontal bar split between a left and a right value, with the left segment sized by
 * the left value's share of their sum. It also shows both values as text, a title, and an arrow
 * beside the larger value. Setting a value formats its label and recomputes the split in
 * adjustBars, which needs the view's width. A global-layout listener repeats that step once the
 * view is first laid out. onDraw paints a shadow outline and the two bordered fills, or one gray
 * fill when both values are zero, then refreshes the arrows.
 */
package elreno.module.stats.core.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;

import elreno.module.stats.core.utils.NumberUtils;
import elreno.util.LocalizedStringUtil;
import elreno.util.StatsUtil;

/**
 * StatsCompareView Side By Side Progress Bar with 2 different values. Can handle Integer and Double values
 */

@SuppressWarnings("unused")
public class StatsCompareView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_PERCENT = 1;

    private Number mLeftNumber = 0;
    private Number mRightNumber = 0;
    /**
     * Half the border stroke, truncated to whole pixels in onDraw, used to inset the border inside
     * each fill.
     */
    private float mCurrentHalfStrokeSize;

    /**
     * Pixel width of the left segment, written by adjustBars and read by onDraw; it keeps its last
     * value when the values sum to zero.
     */
    private float mLeftWidth;

    private Paint mBorderPaint;
    private Paint mLeftPaint;
    private Paint mRightPaint;
    private Paint mNoValuePaint;
    private Paint mShadowPaint;

    private TextView titleView;
    private TextView leftTeamValue;
    private TextView rightTeamValue;
    private ImageView leftTeamWinning;
    private ImageView rightTeamWinning;
    private TextView leftTeamText;
    private TextView rightTeamText;
    private Drawable leftArrow;
    private Drawable rightArrow;

    //----------------------------------------------------------------------------------------------
    //Construct
    //----------------------------------------------------------------------------------------------

    public StatsCompareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mBorderPaint = new Paint();
        mLeftPaint = new Paint();
        mRightPaint = new Paint();
        mNoValuePaint = new Paint();
        mShadowPaint = new Paint();

        Resources resources = getResources();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.stats_core_compare_view, this);

        titleView = findViewById(R.id.title);
        leftTeamValue = findViewById(R.id.leftTeamValue);
        rightTeamValue = findViewById(R.id.rightTeamValue);
        leftTeamWinning = findViewById(R.id.leftTeamWinning);
        rightTeamWinning = findViewById(R.id.rightTeamWinning);
        leftTeamText = findViewById(R.id.leftTeamText);
        rightTeamText = findViewById(R.id.rightTeamText);
        // The arrows are tinted by setLeftColor and setRightColor further down, so they must be
        // loaded before those calls.
        leftArrow  = getResources().getDrawable(R.drawable.stats_core_live_stats_arrow_active_left);
        rightArrow = getResources().getDrawable(R.drawable.stats_core_live_stats_arrow_active_right);

        leftTeamWinning.setImageDrawable(leftArrow);
        rightTeamWinning.setImageDrawable(rightArrow);

        mShadowPaint.setStyle(Style.STROKE);
        mShadowPaint.setStrokeWidth(0);
        mShadowPaint.setColor(resources.getColor(R.color.stats_compare_shadow));

        mNoValuePaint.setStyle(Style.FILL);
        mNoValuePaint.setColor(Color.LTGRAY);

        mBorderPaint.setStyle(Style.STROKE);

        mLeftPaint.setStyle(Style.FILL);
        mRightPaint.setStyle(Style.FILL);

        // XML attributes override the resource default given as the second argument of each
        // lookup.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StatsCompareView, defStyle, 0);

        setTitle(ta.getString(R.styleable.StatsCompareView_statsTitle));

        setLeftColor(ta.getColor(R.styleable.StatsCompareView_leftColor,
                resources.getColor(R.color.default_left_color)));

        setRightColor(ta.getColor(R.styleable.StatsCompareView_rightColor,
                resources.getColor(R.color.default_right_color)));

        setBorderColor(ta.getColor(R.styleable.StatsCompareView_borderColor, Color.WHITE));

        setBorderSize(ta.getDimensionPixelSize(R.styleable.StatsCompareView_borderSize,
                resources.getDimensionPixelSize(R.dimen.stats_core_border_size)));

        setValueTextColor(ta.getColor(R.styleable.StatsCompareView_valueTextColor,
                resources.getColor(R.color.default_stat_header)));

        setTitleTextColor(ta.getColor(R.styleable.StatsCompareView_statsTitleTextColor,
                resources.getColor(R.color.default_stat_header)));

        ta.recycle();

        // ViewGroups skip onDraw by default; this enables it so the bars are painted.
        setWillNotDraw(false);
        // Width is 0 until the first layout, so the split is recomputed in onGlobalLayout once a
        // width exists.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public StatsCompareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatsCompareView(Context context) {
        this(context, null);
    }

    //----------------------------------------------------------------------------------------------
    //OnDraw
    //----------------------------------------------------------------------------------------------
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a 5-pixel border gives (int) 2.5 = 2.
        mCurrentHalfStrokeSize = (int) (mBorderPaint.getStrokeWidth() / 2);
        float strokeWidth = mBorderPaint.getStrokeWidth();

        // The bar fills the area above the value text row and ends one pixel above its top.
        int startY = rightTeamValue.getTop();

        startY = startY - 1;

        int stopY = getWidth();
        stopY = stopY - 1;

        canvas.drawRect(0, 2, stopY, startY, mShadowPaint);

        // With both values zero no split can be computed, so one gray bar spans the width.
        if ((mLeftNumber == null || NumberUtils.isNumberZero(mLeftNumber)) && (mRightNumber == null || NumberUtils.isNumberZero(mRightNumber))) {
            drawBorderedRect(canvas, 1, 1, stopY, startY, mNoValuePaint);
        } else {
            drawBorderedRect(canvas, 1, 1, (int) (1 + mLeftWidth), startY, mLeftPaint);
            // The right fill starts one stroke width before the left fill ends, so the two borders
            // overlap. With mLeftWidth 300 and a 4-pixel border it starts at (int) (1 + 300 - 4) =
            // 297.
            drawBorderedRect(canvas, (int) (1 + mLeftWidth - strokeWidth), 1, stopY, startY, mRightPaint);
        }

        // Arrows are refreshed on every draw, so they follow the latest values after any
        // invalidate.
        checkValues();
    }

    private void checkValues() {
        if(mLeftNumber == null || mRightNumber == null) {
            nobodyWins();
        } else {
            int winner = NumberUtils.compareNumbers(mLeftNumber, mRightNumber);
            // The sign of the comparison picks the side: positive shows the left arrow, negative
            // the right, and zero hides both.
            if(winner == 0) {
                //values are equal
                nobodyWins();

            } else if (winner < 0) {//right value is greater
                rightTeamWins();

            } else {
                leftTeamWins();

            }
        }

    }

    private void drawBorderedRect(Canvas canvas, int left, int top, int right, int stopY, Paint mPaint) {
        canvas.drawRect(left, top, right, stopY, mPaint);
        // Insetting by half the stroke keeps the border, which is centred on its path, inside the
        // filled rectangle.
        canvas.drawRect(left + mCurrentHalfStrokeSize, top + mCurrentHalfStrokeSize, right - mCurrentHalfStrokeSize, stopY - mCurrentHalfStrokeSize, mBorderPaint);
    }

    //----------------------------------------------------------------------------------------------
    //Setters and Getters
    //----------------------------------------------------------------------------------------------
    public void setTitle(String text) {
        // A null or empty title leaves the current text unchanged.
        if(!TextUtils.isEmpty(text)) {
            titleView.setText(LocalizedStringUtil.toUpperCase(text));
        }
    }

    private void setLeftString(Number number) {
        leftTeamValue.setText(getFormattedValue(number));
        // The split is recomputed only when the other side also has a value.
        if(mRightNumber != null) {
            adjustBars();
        }
    }


    private void setRightString(Number number) {
        rightTeamValue.setText(getFormattedValue(number));
        if(mLeftNumber != null) {
            adjustBars();
        }
    }

    /**
     * Doubles are shown with one decimal and Integers go through the integer formatter; null and
     * any other Number type give an empty string.
     */
    public CharSequence getFormattedValue(Number number) {
        if (number != null){
            if(number instanceof Double){
                return StatsUtil.formatDoubleToSingleDecimal((Double)number);
            } else if(number instanceof Integer){
                return StatsUtil.formatIntegerObject((Integer)number);
            }
        }
        return "";
    }

    public void setLeftValue(Number number) {
        mLeftNumber = number;

        // A null value shows an empty label but counts as 0 for the bar and the arrows, because
        // setLeftString receives the original argument.
        if (mLeftNumber == null){
            mLeftNumber = 0;
        }

        setLeftString(number);
    }

    public void setRightValue(Number number) {
        mRightNumber = number;

        if (mRightNumber == null){
            mRightNumber = 0;
        }

        setRightString(number);
    }

    public void setLeftBarText(String text) {
        leftTeamText.setText(text);
    }

    public void setRightBarText(String text) {
        rightTeamText.setText(text);
    }

    /**
     * For left 3 and right 1 the total is 4. If convertNumberToPercent returns 0.75 for that pair,
     * a 400-pixel view gets mLeftWidth 300. A zero total returns before invalidate, which keeps
     * the old split and skips the redraw.
     */
    private void adjustBars() {
        if (mLeftNumber != null && mRightNumber != null) {
            Number total = NumberUtils.addNumbers(mLeftNumber, mRightNumber);
            if (NumberUtils.isNumberZero(total)) {
                return;
            } else {
                mLeftWidth = NumberUtils.convertNumberToPercent(mLeftNumber, total) * getWidth();
            }
            invalidate();
        }
    }

    public void setRightColor(int mColor) {
        mRightPaint.setColor(mColor);
        // MULTIPLY tints the arrow drawable loaded in the constructor with the side colour.
        rightArrow.setColorFilter(new PorterDuffColorFilter(mColor, PorterDuff.Mode.MULTIPLY));
        invalidate();
    }

    public void setLeftColor(int mColor) {
        mLeftPaint.setColor(mColor);
        leftArrow.setColorFilter(new PorterDuffColorFilter(mColor, PorterDuff.Mode.MULTIPLY));
        invalidate();
    }

    public void setLeftTextColor(@ColorInt int mColor) {
        leftTeamText.setTextColor(mColor);
    }

    public void setRightTextColor(@ColorInt int mColor) {
        rightTeamText.setTextColor(mColor);
    }

    /**
     * Border colour and size apply on the next draw, because neither setter invalidates.
     */
    public void setBorderColor(int mColor) {
        mBorderPaint.setColor(mColor);
    }

    public void setBorderSize(int mSize) {
        mBorderPaint.setStrokeWidth(mSize);
    }

    public void setTitleTextColor(@ColorInt int mColor) {
        titleView.setTextColor(mColor);
    }

    public void setValueTextColor(@ColorInt int mColor) {
        rightTeamValue.setTextColor(mColor);
        leftTeamValue.setTextColor(mColor);
    }

    //----------------------------------------------------------------------------------------------
    //Callback for getting the view width
    //----------------------------------------------------------------------------------------------
    @Override
    public void onGlobalLayout() {
        // The listener is removed after the first nonzero width, so later size changes re-split
        // the bar only when a value is set again.
        if (getWidth() > 0) {
            if (mLeftNumber != null && mRightNumber != null) {
                adjustBars();
            }
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    public void clear() {
        setLeftBarText(null);
        setRightBarText(null);

        // Both values become 0, so adjustBars returns early, and the explicit invalidate redraws
        // the gray no-value bar.
        mLeftNumber = 0;
        mRightNumber = 0;

        setLeftString(mLeftNumber);
        setRightString(mRightNumber);

        invalidate();
    }

    private void leftTeamWins(){
        leftTeamWinning.setVisibility(VISIBLE);
        rightTeamWinning.setVisibility(GONE);
    }

    private void rightTeamWins(){
        leftTeamWinning.setVisibility(GONE);
        rightTeamWinning.setVisibility(VISIBLE);
    }

    private void nobodyWins() {
        leftTeamWinning.setVisibility(GONE);
        rightTeamWinning.setVisibility(GONE);
    }

}
