/*
 * Base for header widgets that show one or two labelled values, each framed by a thin horizontal
 * border line. The constructor reads the shared styled attributes into fields: header texts,
 * colors, header size, value type and default value. Each subclass constructor then reads its own
 * attributes and calls initLayout, which inflates the subclass layout named by getLayout and binds
 * the header views. Subclasses register their value views in mTextViews so that setTextColor can
 * recolor them together, and they bind firstValue, which setValue1 and clearValue1 write. onDraw
 * paints border segments beside the first header with the shared paint, and subclasses reuse that
 * paint through getPaint for their own lines.
 */
package elreno.view.header;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;

import java.util.ArrayList;
import java.util.List;

import elreno.util.LocalizedStringUtil;

public abstract class CustomHeaderView extends LinearLayout {
    /**
     * Value types chosen through the formatType attribute; each one selects a placeholder string
     * in getDefaultValueString.
     */
    protected static final int TYPE_NUMBER = 0, TYPE_DOUBLE = 1, TYPE_OTHER = 2, TYPE_EMPTY = 3;
    /**
     * Views that setTextColor recolors; subclasses fill this list after binding their views.
     */
    protected List<TextView> mTextViews = new ArrayList<>();
    /**
     * Color.TRANSPARENT here means no textColor attribute was given.
     */
    protected int mTextColor;

    protected int mValueType;
    protected boolean noHeaders, headersOnly;
    /**
     * Set by initLayout; when true, onDraw leaves the right border segment to the subclass.
     */
    private boolean mHasTwoHeaders;
    protected TextView firstValue, firstHeader, secondHeader;
    private String mFirstText, mSecondText;
    private Paint mPaint = new Paint();
    protected int mHeaderTextSize;
    protected int mVerticalGap;
    protected int mLineTopMargin;
    protected int mBorderColor;
    protected String mFirstValueDefault;
    protected RelativeLayout firstStat;
    protected RelativeLayout secondStat;

    public CustomHeaderView(Context context) {
        this(context, null);
    }

    public CustomHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHeaderView(Context context, AttributeSet attrs, int defStyleValue) {
        super(context, attrs, defStyleValue);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomStatsView, defStyleValue, 0);
        mFirstText = typedArray.getString(R.styleable.CustomStatsView_firstHeader);
        mSecondText = typedArray.getString(R.styleable.CustomStatsView_secondHeader);
        mTextColor = typedArray.getColor(R.styleable.CustomStatsView_textColor, Color.TRANSPARENT);
        headersOnly = typedArray.getBoolean(R.styleable.CustomStatsView_headersOnly, false);
        noHeaders = typedArray.getBoolean(R.styleable.CustomStatsView_noHeaders, false);
        // -1 marks the size as unset, and initLayout applies it only when it is positive;
        // getDimension returns pixels, which is why COMPLEX_UNIT_PX is used later.
        mHeaderTextSize = (int) typedArray.getDimension(R.styleable.CustomStatsView_headerTextSize, -1);
        mValueType = typedArray.getInt(R.styleable.CustomStatsView_formatType, TYPE_NUMBER);
        mBorderColor = typedArray.getColor(R.styleable.CustomStatsView_borderColor, context.getResources().getColor(R.color.custom_header_view_border_color));
        mFirstValueDefault = typedArray.getString(R.styleable.CustomStatsView_firstValueDefault);
        // Falls back to the placeholder for mValueType, so formatType must be read before this
        // point; with no attributes, for example, the type is TYPE_NUMBER and the number
        // placeholder is used.
        if (TextUtils.isEmpty(mFirstValueDefault)) {
            mFirstValueDefault = getDefaultValueString();
        }
        typedArray.recycle();

        mPaint.setColor(mBorderColor);
        mPaint.setStrokeWidth(2);
        mVerticalGap = getResources().getDimensionPixelOffset(R.dimen.custom_header_view_vertical_gap);
        mLineTopMargin = getResources().getDimensionPixelOffset(R.dimen.custom_header_view_vertical_line_offset);

        // LinearLayout skips onDraw by default, and without this call no border lines would be
        // painted.
        setWillNotDraw(false);
    }

    /**
     * Maps a value type to its placeholder text; TYPE_EMPTY yields an empty string, which
     * subclasses skip when filling views at layout time, and any unknown code throws
     * IllegalArgumentException.
     */
    protected String getDefaultValueString(int mType) {
        if (mType == TYPE_NUMBER) {
            return getResources().getString(R.string.custom_header_view_default_value);
        } else if (mType == TYPE_DOUBLE) {
            return getResources().getString(R.string.custom_header_view_default_value_double);
        } else if (mType == TYPE_OTHER) {
            return getResources().getString(R.string.custom_header_view_default_value_other);
        } else if (mType == TYPE_EMPTY) {
            return "";
        } else {
            throw new IllegalArgumentException("Value type must be one of NUMBER, DOUBLE, OTHER");
        }
    }

    protected String getDefaultValueString() {
        return getDefaultValueString(mValueType);
    }

    /**
     * Called from subclass constructors rather than the base constructor, so the subclass fields
     * read from attributes are already set; secondHeader may be absent from the layout, but
     * firstHeader has no null check and must be present.
     */
    protected void initLayout(boolean hasTwoHeaders) {
        mHasTwoHeaders = hasTwoHeaders;
        LayoutInflater.from(getContext()).inflate(getLayout(), this);

        secondHeader = findViewById(R.id.secondHeader);
        if (mHeaderTextSize > 0 && secondHeader != null) {
            secondHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHeaderTextSize);
        }
        if (!TextUtils.isEmpty(mSecondText) && secondHeader != null) {
            secondHeader.setText(LocalizedStringUtil.toUpperCase(mSecondText));
        }

        secondStat = findViewById(R.id.secondStat);

        // Recolors only the views already in mTextViews; subclasses add theirs after this call
        // returns.
        setTextColor(mTextColor);

        firstHeader = findViewById(R.id.firstHeader);
        if (mHeaderTextSize > 0) {
            firstHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHeaderTextSize);
        }
        if (!TextUtils.isEmpty(mFirstText)) {
            firstHeader.setText(LocalizedStringUtil.toUpperCase(mFirstText));
        }
        firstStat = findViewById(R.id.firstStat);

        if (!TextUtils.isEmpty(mFirstText)) {
            firstHeader.setText(LocalizedStringUtil.toUpperCase(mFirstText));
        }
        if (!TextUtils.isEmpty(mSecondText) && secondHeader != null) {
            secondHeader.setText(LocalizedStringUtil.toUpperCase(mSecondText));
        }
        // noHeaders hides the headers here and also suppresses the header border lines in onDraw.
        if (noHeaders) {
            firstHeader.setVisibility(GONE);
            if (secondHeader != null) {
                secondHeader.setVisibility(GONE);
            }
        }

    }

    protected void initLayout() {
        initLayout(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both segments sit at y = half of firstHeader's bottom coordinate; a header with bottom
        // 40, for example, puts the line at y = 20, running from x = 0 to the header's left edge.
        if (!noHeaders) {
            canvas.drawLine(
                    0,//startX
                    firstHeader.getBottom() / 2,//startY
                    firstHeader.getLeft(),//stopX
                    firstHeader.getBottom() / 2,//stopY
                    mPaint);
            // With a single header the line continues from the header's right edge to the view's
            // right edge, so the header text breaks one continuous rule; two-header subclasses
            // draw their own segments instead.
            if (!mHasTwoHeaders) {
                canvas.drawLine(
                        firstHeader.getRight(),//startX
                        firstHeader.getBottom() / 2,//startY
                        getWidth(),//stopX
                        firstHeader.getBottom() / 2,//stopY
                        getPaint());
            }
        }
    }

    /**
     * Ignored until firstValue is bound; null, empty, or the literal text "null" restores the
     * default placeholder instead of being shown.
     */
    public void setValue1(String value) {
        if (firstValue != null) {
            if (TextUtils.isEmpty(value) || value.equals("null")) {
                clearValue1();
            } else {
                firstValue.setText(value);
            }
        }
    }

    /**
     * Requires firstValue to be bound; otherwise it throws NullPointerException.
     */
    public void clearValue1() {
        firstValue.setText(mFirstValueDefault);
    }

    public void setTextColor(int color) {
        // Transparent is treated as no color, matching the unset textColor attribute, so passing
        // it leaves the current colors unchanged.
        if (color == Color.TRANSPARENT) {
            return;
        }

        for (TextView textView : mTextViews) {
            if (textView != null) {
                textView.setTextColor(color);
            }
        }
    }

    /**
     * Empty text is ignored and the previous header remains; non-empty text is upper-cased, like
     * the attribute headers.
     */
    public void setFirstHeader(String header) {
        if (!TextUtils.isEmpty(header) && firstHeader != null) {
            firstHeader.setText(LocalizedStringUtil.toUpperCase(header));
        }
    }

    /**
     * Gives subclasses the border paint (border color, stroke width 2) for their extra lines.
     */
    protected Paint getPaint() {
        return mPaint;
    }

    /**
     * Layout resource that initLayout inflates into this view; it must supply firstHeader and
     * firstStat, plus any ids the subclass looks up.
     */
    protected abstract int getLayout();

    /**
     * Both listener setters need initLayout to have bound firstStat.
     */
    public void setFirstOnClickListener(OnClickListener listener) {
        firstStat.setOnClickListener(listener);
    }

    public void setFirstOnLongClickListener(OnLongClickListener listener) {
        firstStat.setOnLongClickListener(listener);
    }
}
