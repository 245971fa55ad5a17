package elreno.module.main.view;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.ActionBar;

/**
 * An ActionBarObserver that handles a gradient between transparent and solid.  When
 * a boundary color height is reached the ActionBar background will change to and end color
 * drawable.
 */
public class TransparentGradientActionBarObserver extends ColorAwareActionBarObserver {
    private boolean mDrawableSet;
    private int mHeightBoundary;
    /**
     * Total scroll since creation, summed from the dY deltas and never clamped.
     */
    private int mCurrentHeight = 0;

    public TransparentGradientActionBarObserver(ActionBar actionBar) {
        super(actionBar);
    }

    public TransparentGradientActionBarObserver(ActionBar actionBar, boolean isFixedToolbar) {
        super(actionBar, isFixedToolbar);
    }

    /**
     *
     * @param height that the ActionBar should be set as end color
     */
    public void setFullColorHeight(int height) {
        mHeightBoundary = height;
    }

    @Override
    public void onScrolled(int dY) {
        super.onScrolled(dY);
        mCurrentHeight += dY;
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // The background is installed once, the first time scrolling passes the boundary.
            if (mCurrentHeight > mHeightBoundary && !mDrawableSet) {
                getActionBar().setBackgroundDrawable(drawable);
                mDrawableSet = true;
            }
            // With a boundary of 400 and a height of 100, the fraction is 0.25: alpha 63 and a
            // quarter of the full elevation. Past the boundary it stays at 1.
            float fraction = Math.min(1, (float) mCurrentHeight/ mHeightBoundary);
            drawable.setAlpha(Math.min(255, (int) (255 * fraction)));
            getActionBar().setElevation(getFullActionBarElevation() * fraction);
            // Blending is skipped when the original color already had enough contrast.
            if (getUpTranslateColor() != getUpOriginalColor()) {
                int blendColor = ColorUtils.blendARGB(getUpOriginalColor(), getUpTranslateColor(), fraction);
                setUpIconColor(blendColor);
            }
        }
    }
}
