/*
 * Temporary bar with an undo button laid over an activity's content view, found again by its fixed
 * view id. makeBar first removes a bar already there, wires the undo callback and schedules a
 * fade-out after 5 seconds. The fade, a tap on undo, or cancel all end in removing the view.
 * Removal from the window in any of these ways fires the dismissed listener.
 */
package elreno.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;

public class UndoBar extends LinearLayout {

    private OnUndoBarDismissedListener mDissmissedListener;
    private int mTextResourceId;

    public UndoBar(Context context, int textResourceId) {
        this(context, null);
        // The delegated constructor ran while mTextResourceId was still 0, so its text check was
        // skipped and the message is set here instead. A resource id of 0 keeps the layout's own
        // text.
        mTextResourceId = textResourceId;
        if (mTextResourceId != 0) {
            TextView textView = findViewById(R.id.undoMessage);
            textView.setText(mTextResourceId);
        }
    }

    public UndoBar(Context context) {
        this(context, null);
    }

    public UndoBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UndoBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.offer_removed_toast, this);
        // The fixed id lets makeBar and cancel find a bar already in the content view.
        setId(R.id.undoBar);
        if (mTextResourceId != 0) {
            TextView textView = findViewById(R.id.undoMessage);
            textView.setText(mTextResourceId);
        }

    }

    /**
     * Creates an UndoBar in the calling Activity
     *
     * @param activity Calling Activity
     * @param listener On undo listener
     * @return Created UndoBar instance
     */
    public static UndoBar makeBar(Activity activity, final OnUndoClickedListener listener, OnUndoBarDismissedListener dismissedListener) {
        return makeBar(activity, listener, dismissedListener, 0);
    }

    public static UndoBar makeBar(Activity activity, final OnUndoClickedListener listener, OnUndoBarDismissedListener dismissedListener, int textResourceId) {
        ViewGroup decorView = activity.findViewById(android.R.id.content);

        UndoBar existing = decorView.findViewById(R.id.undoBar);
        if (existing != null) {
            // If the old bar is attached, removing it detaches it and fires its own dismissed
            // listener before the new bar appears.
            decorView.removeView(existing);
        }

        final UndoBar undoBar = new UndoBar(activity, textResourceId);
        undoBar.setDismissedListener(dismissedListener);
        decorView.addView(undoBar);

        Button undoButton = undoBar.findViewById(R.id.undoButton);
        undoButton.setOnClickListener(view -> {
            // The undo callback runs first; the bar then fades out as it does on timeout.
            listener.onUndoClicked();
            undoBar.startHideAnimation();
        });

        // Starts the same fade after 5000 ms.
        undoBar.postDelayed(undoBar::startHideAnimation, 5000);

        return undoBar;
    }

    /**
     * Remove current undo bar
     * @param activity Activity
     */
    public static void cancel(Activity activity) {
        // Removes the bar at once, with no fade; detaching still fires its dismissed listener.
        ViewGroup decorView = activity.findViewById(android.R.id.content);

        UndoBar existing = decorView.findViewById(R.id.undoBar);
        if (existing != null) {
            decorView.removeView(existing);
        }
    }

    private void setDismissedListener(OnUndoBarDismissedListener listener) {
        mDissmissedListener = listener;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Called on every detach, whether after the fade, from cancel, or when makeBar replaces
        // this bar.
        mDissmissedListener.onUndoBarDismissed();
    }

    /**
     * Starts the animation to hide the UndoBar by fading
     * the view out and removing it from its parent.
     */
    private void startHideAnimation() {
        // Fades alpha from 1 to 0 over 300 ms; removal happens only when the animation ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }

            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Another trigger, such as cancel, a newer bar, or a tap followed by the timer,
                // may have removed the bar first, so the parent is checked.
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(UndoBar.this);
                }
            }
        });
        animator.start();
    }

    /**
     * Defines a callback that will be sent when a user
     * taps the undo button.
     */
    public interface OnUndoClickedListener {
        void onUndoClicked();
    }

    public interface OnUndoBarDismissedListener {
        void onUndoBarDismissed();
    }
}
