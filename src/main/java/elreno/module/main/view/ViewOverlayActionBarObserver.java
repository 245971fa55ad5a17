/*
 * Fades an ActionBar's background, shadow, title colour and up-icon colour in and out as content
 * scrolls beneath a view laid over the bar. onScrolled adds each delta to a running offset and
 * measures how far the content has scrolled beyond the overlay, less one bar height. Back at zero
 * with a visible background, it runs one fade to transparent. Scrolling up while more than a bar
 * height past that point snaps the bar fully opaque. mAnimating stops a second fade from starting
 * while one is still running.
 */
package elreno.module.main.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;

import elreno.util.ActionBarHelper;

/**
 * This helper expects that there is a view that is overlaid on top of the ActionBar.
 */
public class ViewOverlayActionBarObserver extends ColorAwareActionBarObserver {

    /**
     * Set and cleared by the animator listener, so a fade already running is not restarted by
     * later scroll events.
     */
    private boolean mAnimating;
    /**
     * Running scroll offset built from every delta passed to onScrolled; it is never reset here.
     */
    private int mCurrentHeight = 0;
    private int mOverlayHeight;

    /**
     * Unlike the two-argument constructor, this one leaves the title colour, background alpha and
     * background drawable as the superclass set them.
     */
    public ViewOverlayActionBarObserver(ActionBar actionBar) {
        super(actionBar);
    }

    public ViewOverlayActionBarObserver(ActionBar actionBar, boolean removeShadowWhenAboveThreshold) {
        super(actionBar, removeShadowWhenAboveThreshold);
        // The bar starts fully transparent, with title colour 0 and alpha 0. The same drawable is
        // installed as the background so later alpha changes show on screen.
        ActionBarHelper.setTitleColor(actionBar, 0);
        getDrawable().setAlpha(0);
        getActionBar().setBackgroundDrawable(getDrawable());
    }

    public void setOverlayHeight(int overlayHeight) {
        mOverlayHeight = overlayHeight;
    }

    @Override
    public void onScrolled(int dy) {
        super.onScrolled(dy);
        mCurrentHeight += dy;
        Drawable drawable = getDrawable();
        // The offset is updated before this check, so scroll is still counted while no drawable
        // exists.
        if(drawable == null) {
            return;
        }

        // Example: overlay 600 and bar height 150. After 400 of scroll, 400 - 600 + 150 = -50
        // clamps to 0, which allows the fade out. After 700, the value is 250, which exceeds 150
        // and allows the snap to opaque.
        int scrollHeight = Math.max(0,mCurrentHeight - mOverlayHeight + getActionBar().getHeight());

        int color = getUpTranslateColor();

        if (scrollHeight == 0 && drawable.getAlpha() > 0 && !mAnimating) {

            ValueAnimator backgroundColorAnimator = null;
            //The title color is only animated when the ActionBar has a title set.
            if (getActionBar().getTitle() != null) {
                final int originalColor = color;
                backgroundColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), originalColor, 0);
                backgroundColorAnimator.addUpdateListener(valueAnimator -> ActionBarHelper.setTitleColor(getActionBar(), (Integer) valueAnimator.getAnimatedValue()));
            }

            ValueAnimator iconColorAnimator = null;
            // The icon fade runs only when a translate colour is set, taking the icon back to its
            // original colour.
            if (getUpTranslateColor() != 0) {
                iconColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), color, getUpOriginalColor());
                iconColorAnimator.addUpdateListener(valueAnimator -> setUpIconColor((int) valueAnimator.getAnimatedValue()));
            }

            AnimatorSet set = new AnimatorSet();
            //The alpha animator will animate the drawable of the background
            ObjectAnimator alphaAnimator = ObjectAnimator.ofInt(drawable, "alpha", 255, 0);
            // The shadow drops from full elevation to 0 together with the background alpha.
            ObjectAnimator shadowAnimator = ObjectAnimator.ofFloat(getActionBar(), "elevation", getFullActionBarElevation(), 0);

            // All animators are played with the alpha animator, so they start together as one
            // fade.
            AnimatorSet.Builder builder = set.play(alphaAnimator);
            builder.with(shadowAnimator);
            if (backgroundColorAnimator != null) {
                builder.with(backgroundColorAnimator);
            }
            if (iconColorAnimator != null) {
                builder.with(iconColorAnimator);
            }

            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    mAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            set.start();

        } else if (scrollHeight > getActionBar().getHeight() && dy < 0) {
            drawable.setAlpha(255);

            getActionBar().setElevation(getFullActionBarElevation());
            ActionBarHelper.setTitleColor(getActionBar(), color);
            setUpIconColor(getUpTranslateColor());
        }
    }
}
