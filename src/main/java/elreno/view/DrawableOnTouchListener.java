/*
 * Touch listener for one compound drawable of a TextView: the constructor picks the drawable for
 * the chosen side once, and onTouch checks each ACTION_DOWN against a rectangle around it and
 * calls the abstract onDrawableTouch on a hit. Only RIGHT computes a hit rectangle.
 */
package elreno.view;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * View.OnTouchListener that responds to touches on a compound Drawable of a TextView.
 * Only the right Drawable is checked for touches.
 */
public abstract class DrawableOnTouchListener implements View.OnTouchListener {
    private Drawable mDrawable;
    private Direction mDirection;

    public DrawableOnTouchListener(TextView textView, Direction direction) {
        mDirection = direction;

        final Drawable[] compoundDrawables = textView.getCompoundDrawables();

        // getCompoundDrawables orders the array left, top, right, bottom; a side with no drawable
        // leaves mDrawable null, and onTouch then always returns false.
        if (compoundDrawables.length == 4) {
            switch (direction) {
                case BOTTOM:
                    mDrawable = compoundDrawables[3];
                    break;
                case LEFT:
                    mDrawable = compoundDrawables[0];
                    break;
                case RIGHT:
                    mDrawable = compoundDrawables[2];
                    break;
                case TOP:
                    mDrawable = compoundDrawables[1];
                    break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && mDrawable != null) {
            int padding = 0;
            if (v instanceof TextView) {
                padding = ((TextView) v).getCompoundDrawablePadding();
            }

            int left = 0, top = 0, right = 0, bottom = 0;
            Rect bounds = mDrawable.getBounds();

            switch (mDirection) {
                case RIGHT:
                    // Touch coordinates are local to the view
                    right = v.getWidth();
                    // The hit rectangle runs from the drawable's left edge, including the drawable
                    // padding, to the view's right edge over the full height; e.g. width 500,
                    // right padding 16, drawable width 48 and padding 8 give 428 to 500.
                    left = v.getWidth() - v.getPaddingRight() - bounds.width() - padding;
                    bottom = v.getHeight();
                    break;
                default:
                    break;
            }

            if (event.getX() >= left && event.getX() <= right
                    && event.getY() >= top && event.getY() <= bottom) {
                // The event is consumed on any hit, whatever onDrawableTouch returns.
                onDrawableTouch(event);
                return true;
            }
        }

        return false;
    }

    public abstract boolean onDrawableTouch(final MotionEvent event);

    public enum Direction {
        LEFT, TOP, RIGHT, BOTTOM
    }
}
