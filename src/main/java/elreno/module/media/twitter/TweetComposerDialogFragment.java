/*
 * Shows a dialog for composing a tweet of up to 140 characters, prefilled with the given text, and
 * hands the final text to an OnTweetListener when the tweet button is pressed. newInstance stores
 * the text and listener through init and retains the instance. This lets onDestroyView save the
 * typed text into mInitialTweetText for the dialog built after a rotation. A text watcher keeps
 * the remaining-character counter and the tweet button's enabled state in step with the text. The
 * text is put into the field only once the view has a width, either at once or from
 * onGlobalLayout.
 */
package elreno.module.media.twitter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melrera.elreno.core.R;

import elreno.view.dialog.BaseElrenoDialogFragment;

public class TweetComposerDialogFragment extends BaseElrenoDialogFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnTweetListener {
        void onTweet(String finalText);
    }

    private static final int TWEET_MAX_CHAR_COUNT = 140;
    /**
     * Read from resources in each onCreateDialog call; used whenever the remaining count is zero
     * or more, so the counter goes back from red once the text fits again.
     */
    private int mCounterPositiveColor;
    private String mInitialTweetText;
    private EditText mEditText;
    private TextView mTextCounter;
    private View mInternalView;
    private OnTweetListener mOnTweetListener;

    public static TweetComposerDialogFragment newInstance(String tweet, OnTweetListener onTweetListener) {
        TweetComposerDialogFragment dialog = new TweetComposerDialogFragment();
        dialog.init(tweet, onTweetListener);
        return dialog;
    }

    /**
     * Text and listener are kept only in fields, so the instance is retained over a rotation to
     * keep them. The listener is null-checked before use.
     */
    public void init(String initialTweetText, OnTweetListener onTweetListener) {
        mInitialTweetText = initialTweetText;
        mOnTweetListener = onTweetListener;
        setRetainInstance(true);
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The base class's dialog is built but discarded; the dialog returned is the one made by
        // the builder below.
        super.onCreateDialog(savedInstanceState);
        Activity activity = getActivity();
        mCounterPositiveColor = activity.getResources().getColor(R.color.card_light_text_color);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        mInternalView = LayoutInflater.from(activity).inflate(R.layout.media_tweet_composer, null);
        builder.setView(mInternalView);
        View v = LayoutInflater.from(activity).inflate(R.layout.media_tweet_composer_title_view, null);
        builder.setCustomTitle(v).setPositiveButton(R.string.media_social_tweet_composer_tweet,
                                                    (dialogInterface, i) -> {
                                                        if (mOnTweetListener != null) {
                                                            mOnTweetListener.onTweet(mEditText.getText().toString());
                                                        }
                                                    }).setNegativeButton(R.string.dialog_negative_cancel, null);

        mTextCounter = v.findViewById(R.id.tweetTextCounter);
        mEditText = mInternalView.findViewById(R.id.tweetEditText);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                AlertDialog dialog = (AlertDialog) getDialog();
                // getButton can return null before the dialog has been shown, hence the null check
                // before enabling.
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                boolean buttonEnabled = false;
                // e.g. 150 characters give -10, so the counter shows -10 in red and the button is
                // disabled; 140 characters give 0 and leave the button enabled.
                int tweetCharsRemaining = TWEET_MAX_CHAR_COUNT - editable.length();
                mTextCounter.setText(String.valueOf(tweetCharsRemaining));
                if (tweetCharsRemaining < 0) {
                    mTextCounter.setTextColor(Color.RED);
                } else {
                    if (tweetCharsRemaining >= 0) {
                        mTextCounter.setTextColor(mCounterPositiveColor);
                    }
                    buttonEnabled = true; // Tweet button is enabled only while the text fits in the character limit.
                }
                if (button != null) {
                    button.setEnabled(buttonEnabled);
                }
            }
        });

        Dialog dialog = builder.create();
        // Only the buttons or back close the dialog, so a stray touch outside does not discard the
        // typed text.
        dialog.setCanceledOnTouchOutside(false);
        // Misc. widget metrics/properties can't be set until the view(s) are properly laid out
        if (mInternalView.getWidth() > 0) {
            updateUI();
        } else {
            // A newly inflated view usually has no width yet, so updateUI normally runs from
            // onGlobalLayout.
            mInternalView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // A retained dialog would otherwise be dismissed, and the fragment removed, when its view
        // goes with a rotation. The text typed so far prefills the dialog made after it.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
            mInitialTweetText = mEditText.getText().toString();
        }
        super.onDestroyView();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onGlobalLayout() {
        // The listener is removed on the first layout that has a width, so updateUI runs once;
        // removeOnGlobalLayoutListener needs API level 16, which the TargetApi annotation marks.
        if (getInternalView() != null && getInternalView().getWidth() != 0) {
            getInternalView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            updateUI();
        }
    }

    private void updateUI() {
        // The counter is set to the full limit first, and setText below then fires the watcher, so
        // prefilled text of 20 characters shows 120; the cursor is placed at the end of the text.
        mTextCounter.setText(String.valueOf(TWEET_MAX_CHAR_COUNT));
        if (!TextUtils.isEmpty(mInitialTweetText)) {
            mEditText.setText(mInitialTweetText);
            mEditText.setSelection(mInitialTweetText.length());
        }
        mEditText.requestFocus();
    }

    private View getInternalView() {
        return mInternalView;
    }
}
