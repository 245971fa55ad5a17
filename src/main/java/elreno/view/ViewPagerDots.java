/*
 * Draws a row of page indicator dots, one ImageView per page, with the dot for the current page
 * tinted. Size, margin, elevation and colour come from styled attributes read once in the
 * constructor. init(count) rebuilds the row and onPageSelected recolours it, so init must run
 * before selections are reported.
 */
package elreno.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrera.elreno.core.R;

public class ViewPagerDots extends LinearLayout {
    private int mSize;
    private int mMargin;
    private int mElevation;
    private final int mDotColor;

    public ViewPagerDots(Context context) {
        this(context, null);
    }

    public ViewPagerDots(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerDots(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray elrenoArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.ElrenoGlobalSettings,
                defStyleAttr,
                0);

        // Transparent is the fallback and serves only as the default dot colour below.
        int textColor = elrenoArray.getColor(R.styleable.ElrenoGlobalSettings_clientThemeTextColor, Color.TRANSPARENT);

        elrenoArray.recycle();

        // Read the dot attributes, falling back to the default dimensions
        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.BannerCardView,
                defStyleAttr,
                0);

        // Size and margin fall back to the library's dimension resources when the attributes are
        // absent.
        mSize = a.getDimensionPixelSize(R.styleable.BannerCardView_dotSize, getResources().getDimensionPixelSize(R.dimen.fancam_dot_size));
        mMargin = a.getDimensionPixelOffset(R.styleable.BannerCardView_dotMargin, getResources().getDimensionPixelOffset(R.dimen.fancam_dot_margin));
        // The default of 0 turns off elevation, vertical margins and padding in init.
        mElevation = a.getDimensionPixelSize(R.styleable.BannerCardView_dotElevation, 0);
        mDotColor = a.getColor(R.styleable.BannerCardView_dotColor, textColor);

        a.recycle();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void init(int count) {
        removeAllViews();
        // A count of 0 or less leaves the row empty.
        for (int i = 0; i < count; i++) {
            ImageView iv = new ImageView(getContext());
            LayoutParams params = new LayoutParams(mSize, mSize);
            params.leftMargin = mMargin;
            params.rightMargin = mMargin;
            // Only elevated dots get vertical margins and inner padding; setElevation needs API
            // 21, as the TargetApi annotation marks.
            if (mElevation > 0) {
                params.topMargin = mMargin;
                params.bottomMargin = mMargin;
                int size = getResources().getDimensionPixelSize(R.dimen.normal_view_margin);
                iv.setPadding(size, size, size, size);
                iv.setElevation(mElevation);
            }
            addView(iv, params);
            // Runs after each added dot, so the last pass leaves dot 0 selected.
            onPageSelected(0);
        }
    }

    public void onPageSelected(int position) {
        // A position outside 0 to childCount-1 leaves every dot grey; only the selected dot is
        // tinted with mDotColor.
        for (int i = 0; i < getChildCount(); i++) {
            ImageView iv = (ImageView) getChildAt(i);
            if (i == position) {
                iv.setBackgroundResource(R.drawable.selected_circle);
                iv.getBackground().setColorFilter(mDotColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                iv.setBackgroundResource(R.drawable.grey_circle);
            }
        }
    }
}
