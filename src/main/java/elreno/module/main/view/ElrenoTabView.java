/*
 * Builds the tab cell in code: a centered icon, plus an 8dp oval dot in the top-end corner. The
 * dot is tinted with the app's call-to-action highlight and hidden at first. setActive switches
 * both the selected state and the icon's opacity. Whether new content is flagged is stored only as
 * the dot's visibility.
 */
package elreno.module.main.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import elreno.ElrenoConfig;

/**
 * Home tab icon with a dot that marks new content. An inactive tab's icon is dimmed.
 */
public class ElrenoTabView extends FrameLayout {
    /**
     * Icon alpha for a tab that is not active. Active tabs use full opacity.
     */
    private static final float INACTIVE_ALPHA = 0.5f;

    private final ImageView mIcon;
    private final View mNewIndicator;

    public ElrenoTabView(Context context) {
        super(context);
        mIcon = new ImageView(context);
        mIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        dot.getPaint().setColor(ElrenoConfig.callToActionHighlight());
        mNewIndicator = new View(context);
        mNewIndicator.setBackground(dot);
        // Stays hidden until showNewIndicator(true). While GONE, isShowingNewIndicator reports
        // false.
        mNewIndicator.setVisibility(GONE);
        int size = dp(8);
        addView(mNewIndicator, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }

    private int dp(int value) {
        // Converts dp to pixels for the current display and truncates the result. Example: 8dp at
        // density 2 gives 16px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setImage(int resId) {
        mIcon.setImageResource(resId);
    }

    public void setDrawable(Drawable drawable) {
        mIcon.setImageDrawable(drawable);
    }

    public void setActive(boolean active) {
        // Selection lets state-based drawables react, while the alpha dims only the icon and never
        // the dot.
        setSelected(active);
        mIcon.setAlpha(active ? 1f : INACTIVE_ALPHA);
    }

    public void showNewIndicator(boolean show) {
        mNewIndicator.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isShowingNewIndicator() {
        return mNewIndicator.getVisibility() == VISIBLE;
    }
}
