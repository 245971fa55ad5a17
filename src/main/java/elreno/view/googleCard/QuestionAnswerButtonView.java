/*
 * Answer button that moves between a plain state, an answered state, a disabled state and a result
 * state. In the result state it shows a percentage label and an overlay whose drawable level fills
 * to that percentage, with a white bar at the fill edge. setAnswer and setFailed both go through
 * resetState to return the button to plain.
 */
package elreno.view.googleCard;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.communications.Answer;

import elreno.util.LocalizedStringUtil;
import elreno.view.ElrenoProgressBarImpl;

/**
 * A selectable answer button which can also show the answer's result percentage.
 */
public class QuestionAnswerButtonView extends FrameLayout {

    private final View mSelectedView;
    private final View mDisabledBackground;
    private final View mWhiteBar;
    private final TextView mAnswerText;
    private final TextView mAnswerPercent;

    /**
     * Stays null when the layout has no progress indicator, so every use is null-checked.
     */
    private ElrenoProgressBarImpl mProgressBar;
    private final Drawable mOverlayBackground;
    /**
     * Set by setAnswered so that resetState restores the default button background.
     */
    private boolean mResetBackgroundNeeded;

    public QuestionAnswerButtonView(Context context) {
        this(context, null);
    }

    public QuestionAnswerButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionAnswerButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.question_answer_button, this);

        final View mOverlayView = findViewById(R.id.questionAnswerOverlay);
        mSelectedView = findViewById(R.id.questionAnswerSelected);
        mAnswerText = findViewById(R.id.questionAnswerText);
        mAnswerPercent = findViewById(R.id.questionResultPercent);
        mDisabledBackground = findViewById(R.id.questionAnswerDisabled);
        mWhiteBar = findViewById(R.id.questionAnswerOverlayBar);

        final View progressBar = findViewById(R.id.progressIndicator);
        if (progressBar != null) {
            mProgressBar = new ElrenoProgressBarImpl(progressBar);
        }

        // mutate gives this view its own drawable state, so changing the level does not change
        // other views that share the background resource; level 0 shows no fill.
        mOverlayBackground = mOverlayView.getBackground().mutate();
        mOverlayBackground.setLevel(0);
        mOverlayView.setVisibility(VISIBLE);
    }

    public void setAnswer(Answer answer) {
        setAnswer(answer, null);
    }

    /**
     * hasAnswered TRUE shows the selected state without the progress indicator, FALSE disables the
     * button without animation, and null leaves it plain.
     */
    public void setAnswer(Answer answer, Boolean hasAnswered) {
        if (answer == null) {
            mAnswerText.setText(null);
        } else {
            mAnswerText.setText(LocalizedStringUtil.getString(answer.description));
        }
        resetState();
        if (Boolean.TRUE.equals(hasAnswered)) {
            setAnswered(false);
        } else if (Boolean.FALSE.equals(hasAnswered)) {
            setNotSelected(false);
        }
    }

    private void resetState() {
        if (mProgressBar != null) {
            mProgressBar.hide();
        }
        mAnswerPercent.setText("");
        mOverlayBackground.setLevel(0);
        mSelectedView.setVisibility(INVISIBLE);
        mWhiteBar.setVisibility(GONE);
        if (mResetBackgroundNeeded) {
            setBackgroundResource(R.drawable.solid_rounded_button);
        }
    }

    public void setNotSelected() {
        setNotSelected(true);
    }

    /**
     * The animated path fades the disabled overlay in, then disables the button and hides the
     * overlay again.
     */
    public void setNotSelected(boolean animate) {
        if (animate) {
            mDisabledBackground.animate()
                    .alpha(1f)
                    .setListener(new Animator.AnimatorListener() {
                        boolean cancelled;
                        @Override
                        public void onAnimationStart(Animator animator) {}

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // onAnimationEnd also runs after a cancel, so this flag stops a
                            // cancelled fade from disabling the button.
                            if (cancelled) {
                                return;
                            }
                            setEnabled(false);
                            mDisabledBackground.setAlpha(0f);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            cancelled = true;
                            setEnabled(true);
                            mDisabledBackground.setAlpha(0f);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {}
                    })
                    .start();
        } else {
            setEnabled(false);
        }
    }

    public void setAnswered() {
        setAnswered(true);
    }

    public void setAnswered(boolean animate) {
        mSelectedView.setVisibility(VISIBLE);
        if (animate && mProgressBar != null) {
            mProgressBar.show();
        }
        // Removing the click and touch listeners stops the same button from being submitted again.
        setOnClickListener(null);
        setOnTouchListener(null);
        mResetBackgroundNeeded = true;
        setBackgroundResource(R.drawable.solid_rounded_button_enabled);
    }

    public void setFailed() {
        setEnabled(true);
        // Cancelling the pending fade runs its cancel callback, which re-enables the button and
        // hides the overlay.
        mDisabledBackground.animate().cancel();
        resetState();
    }

    public void setCompletedPercentage(int percent) {
        setCompletedPercentage(percent, true);
    }

    public void setCompletedPercentage(int percent, boolean animate) {
        // Only values above 100 are clamped; lower values pass through unchanged.
        if (percent > 100) {
            percent = 100;
        }
        mAnswerPercent.setText(String.valueOf(percent) + "%");
        if (mProgressBar != null) {
            mProgressBar.hide();
        }
        // At 0 the label reads 0% while the fill and white bar stay hidden.
        if (percent == 0) { //accounts for no votes
            return;
        }

        // Drawable levels run from 0 to 10000. For example, 37 percent becomes level 3700, and the
        // white bar lands at 0.37 of the width.
        final int progress = percent * 100; // give some more precision because the answer bar can be pretty wide

        mWhiteBar.setVisibility(VISIBLE);
        // The width is read once; if the view has not been laid out yet it is 0, and the bar stays
        // at x 0.
        final int width = getWidth();

        if (animate) {
            // Animates the level over 1000 ms, while the listener moves the white bar to the
            // matching fraction of the width on each frame.
            ObjectAnimator levelAnimator = ObjectAnimator.ofInt(mOverlayBackground, "level", 0, progress).setDuration(1000);
            levelAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

            levelAnimator.addUpdateListener(valueAnimator -> {
                int currentProgress = (Integer) valueAnimator.getAnimatedValue();

                int newWidth = (int)(width * (currentProgress * 1f / 10000f));
                mWhiteBar.setX(newWidth);
            });
            levelAnimator.start();
        } else {
            mOverlayBackground.setLevel(progress);
            mWhiteBar.setX(width * (((float) progress) / (100f * 100f)));
        }
    }
}
