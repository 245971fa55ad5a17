/*
 * Builds the colors a scroll-driven action bar fades between: the two-argument constructor loads
 * the configured background drawable and the themed up indicator, finds the background's dominant
 * color, and, when the indicator's normal color contrasts too little with it, picks white or black
 * at the lowest alpha that reaches MIN_CONTRAST. Subclasses read the results through the getters
 * and tint the indicator with setUpIconColor. The one-argument constructor skips all of this, so
 * the getters return zero or null and setUpIconColor does nothing.
 */
package elreno.module.main.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;

import com.melrera.elreno.core.R;

import elreno.OS;
import elreno.ElrenoConfig;

/**
 * Contains logic needed to enable translation from the normal ActionBar color scheme
 * desired for an ActionBarObserver given a background image or color
 */
public abstract class ColorAwareActionBarObserver extends BaseScrollActionBarObserver {
    /**
     * Minimum contrast ratio between the up icon color and the background's dominant color; below
     * it a replacement color is computed.
     */
    public static final float MIN_CONTRAST = 2.5f;

    private int mFullActionBarElevation;
    private Drawable mDrawable;
    private Drawable mUpDrawable;
    private int mUpOriginalColor;
    private int mUpTranslateColor;

    public ColorAwareActionBarObserver(ActionBar actionBar) {
        super(actionBar);
    }

    /**
     * Any code called in this constructor can freely call {@link #getUpOriginalColor()},
     * {@link #getUpTranslateColor()},{@link #getDrawable()}, and {@link #getFullActionBarElevation()}
     * Initialization should always be after super call.
     */
    @TargetApi(23)
    public ColorAwareActionBarObserver(ActionBar actionBar, boolean isFixedToolbar) {
        super(actionBar, isFixedToolbar);
        // The bar starts flat; getFullActionBarElevation holds the elevation a subclass can scale
        // back up to.
        actionBar.setElevation(0);
        Context context = actionBar.getThemedContext();
        if (context != null) {
            Resources resources = context.getResources();
            mDrawable = resources.getDrawable(ElrenoConfig.actionBarBackground());
            mFullActionBarElevation = resources.getDimensionPixelSize(R.dimen.half_view_margin);

            Resources.Theme theme = context.getTheme();
            if (OS.hasLollipopLevel21()) {
                mDrawable = resources.getDrawable(ElrenoConfig.actionBarBackground(), theme);
            } else {
                mDrawable = resources.getDrawable(ElrenoConfig.actionBarBackground());
            }
            // Mutating gives this drawable its own state, so later alpha changes do not reach
            // other drawables loaded from the same resource.
            mDrawable = mDrawable.mutate();

            TypedValue upIndicator = new TypedValue();
            if (theme.resolveAttribute(R.attr.homeAsUpIndicator, upIndicator, true)) {
                if (OS.hasLollipopLevel21()) {
                    mUpDrawable = resources.getDrawable(upIndicator.resourceId, theme);
                } else {
                    mUpDrawable = ContextCompat.getDrawable(context, upIndicator.resourceId);
                }
                mUpDrawable = mUpDrawable.mutate();
                // Stays 0 when colorControlNormal does not resolve, so the original color is then
                // 0.
                int upColor = 0;
                TypedValue colorNormal = new TypedValue();
                if (theme.resolveAttribute(R.attr.colorControlNormal, colorNormal, true)) {
                    if (OS.hasMarshmallowLevel23()) {
                        upColor = context.getResources().getColor(colorNormal.resourceId, theme);
                    } else {
                        upColor = context.getResources().getColor(colorNormal.resourceId);
                        mUpDrawable.setColorFilter(upColor, PorterDuff.Mode.SRC_IN);
                    }
                }
                mUpOriginalColor = upColor;
                int dominantColor;
                if (mDrawable != null && mDrawable instanceof ColorDrawable) {
                    dominantColor = ((ColorDrawable) mDrawable).getColor();
                    // The alpha is forced to 255 because ColorUtils.calculateContrast rejects a
                    // translucent background.
                    dominantColor = ColorUtils.setAlphaComponent(dominantColor, 255);
                } else if (mDrawable != null && mDrawable instanceof BitmapDrawable) {
                    dominantColor = getDominantColor(((BitmapDrawable) mDrawable).getBitmap());
                } else return;

                if (ColorUtils.calculateContrast(mUpOriginalColor, dominantColor) < MIN_CONTRAST) {
                    // calculateMinimumAlpha returns -1 when even opaque white cannot reach the
                    // ratio; for example, on a white background white gives a ratio of 1 at any
                    // alpha, so black is used instead, which reaches 21 when opaque and needs less
                    // alpha for 2.5.
                    int whiteAlpha = ColorUtils.calculateMinimumAlpha(Color.WHITE, dominantColor, MIN_CONTRAST);
                    if (whiteAlpha == -1) {
                        int darkAlpha = ColorUtils.calculateMinimumAlpha(Color.BLACK, dominantColor, MIN_CONTRAST);
                        mUpTranslateColor = ColorUtils.setAlphaComponent(Color.BLACK, darkAlpha);
                    } else {
                        mUpTranslateColor = ColorUtils.setAlphaComponent(Color.WHITE, whiteAlpha);
                    }
                } else {
                    // Contrast is already enough, so both getters return the same color.
                    mUpTranslateColor = mUpOriginalColor;
                }

                actionBar.setHomeAsUpIndicator(mUpDrawable);
            }
        }
    }

    /**
     * Scaling to one pixel with filtering approximates the average color; the returned pixel keeps
     * whatever alpha the average has.
     */
    public static int getDominantColor(Bitmap bitmap) {
        // Approximates the dominant color by scaling down to a single pixel
        Bitmap onePixelBitmap = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        int pixel = onePixelBitmap.getPixel(0, 0);
        // createScaledBitmap can hand back the source bitmap itself, which here means a bitmap
        // that is already one pixel; the check keeps the caller's bitmap from being recycled.
        if (onePixelBitmap != bitmap) {
            onePixelBitmap.recycle();
        }
        return pixel;
    }

    public int getUpOriginalColor() {
        return mUpOriginalColor;
    }

    public int getUpTranslateColor() {
        return mUpTranslateColor;
    }

    public int getFullActionBarElevation() {
        return mFullActionBarElevation;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    /**
     *
     * @param color Changes the color filter for the up indicator.
     */
    protected void setUpIconColor(int color) {
        // Null when the one-argument constructor was used or the homeAsUpIndicator attribute did
        // not resolve.
        if (mUpDrawable != null) {
            mUpDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
