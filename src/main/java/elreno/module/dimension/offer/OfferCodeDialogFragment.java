/*
 * Shows an offer's title, instructions, code and image in a dialog and keeps a timer running while
 * it is open. Offers with a customer redemption limit of 1 get a five-minute countdown in
 * mRedemptionTimer. Other offers get a live clock in mCurrentTimeTimer that runs until the offer's
 * end date. The offer comes from the arguments set by newInstance. updateUI fills the views only
 * once the inflated layout has a non-zero width, either at once or from onGlobalLayout. When a
 * timer finishes, it marks the offer expired, which dismisses the dialog.
 */
package elreno.module.dimension.offer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.communications.Offer;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import elreno.util.DateFormatUtil;
import elreno.util.EventUtil;
import elreno.util.LocalizedStringUtil;
import elreno.view.SimpleAssetImageView;
import elreno.view.dialog.BaseElrenoDialogFragment;

public class OfferCodeDialogFragment extends BaseElrenoDialogFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final String OFFER = "Offer";
    /**
     * Five minutes is 300 seconds; this is the countdown length for single-redemption offers.
     */
    private static final int REQUIREMNT_REDEMPTION_TIME_LIMIT_SECONDS = (int) TimeUnit.MINUTES.toSeconds(5);

    private TextView mOfferTitle;
    private TextView mOfferInstructions;
    private TextView mOfferCode;
    private TextView mOfferTimer;
    private TextView mOfferExpired;

    private TextView mCurrentTime;
    private ViewGroup mOfferRunning;
    private SimpleAssetImageView mOfferImage;
    private View mOfferCodeContainer;

    /**
     * Clock timer for offers without a single-redemption limit; onPause cancels it and sets it to
     * null so that onResume can build a new one.
     */
    private CountDownTimer mCurrentTimeTimer;

    /**
     * Countdown for single-redemption offers; while this is non-null, onResume skips updateUI, so
     * the countdown is not restarted.
     */
    private CountDownTimer mRedemptionTimer;

    private Offer mOffer;

    private View mInternalView;

    /**
     * Seconds the countdown starts from; startTimer reads it.
     */
    private int mTimeRemaining;

    /**
     * Puts the offer in the argument bundle so onCreateDialog can read it back, also after the
     * fragment is recreated.
     */
    public static OfferCodeDialogFragment newInstance(final Offer offer) {
        OfferCodeDialogFragment fragment = new OfferCodeDialogFragment();

        Bundle args = new Bundle();
        args.putParcelable(OFFER, offer);
        fragment.setArguments(args);

        return fragment;
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Without an offer argument mOffer stays null and the views are left unfilled.
        if (getArguments() != null) {
            if (getArguments().containsKey(OFFER)) {
                mOffer = getArguments().getParcelable(OFFER);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        mInternalView = LayoutInflater.from(getActivity()).inflate(R.layout.offer_code_dialog, null, false);

        builder.setView(mInternalView);
        mOfferTitle = mInternalView.findViewById(R.id.offerCodeTitle);
        mOfferInstructions = mInternalView.findViewById(R.id.offerCodeInstructions);
        mOfferCode = mInternalView.findViewById(R.id.offerCodeText);
        mOfferTimer = mInternalView.findViewById(R.id.offerCounter);
        mOfferExpired = mInternalView.findViewById(R.id.offerExpired);
        mOfferRunning = mInternalView.findViewById(R.id.offerRunning);
        mOfferImage = mInternalView.findViewById(R.id.offerCodeImage);

        mCurrentTime = mInternalView.findViewById(R.id.currentTime);
        mOfferCodeContainer = mInternalView.findViewById(R.id.offerCodeContainer);

        Dialog dialog = builder.create();
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);

        if (mOffer != null) {
            // A freshly inflated view has not been measured yet, so its width is normally 0 here
            // and updateUI is deferred to onGlobalLayout.
            if (mInternalView.getWidth() > 0) {
                updateUI();
            } else {
                mInternalView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            }
        }

        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the clock timer is stopped here; setting it to null lets onResume and
        // setCurrentTime create a new one.
        if (mCurrentTimeTimer != null) {
            mCurrentTimeTimer.cancel();
            mCurrentTimeTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the UI only when no timer is alive, such as after onPause stopped the clock;
        // while a redemption countdown exists, nothing is redone.
        if (mCurrentTimeTimer == null && mRedemptionTimer == null) {
            if (mInternalView != null && mInternalView.getWidth() > 0) {
                updateUI();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so its onFinish cannot touch the views or dismiss the dialog after
        // the view is gone.
        if (mRedemptionTimer != null) {
            mRedemptionTimer.cancel();
            mRedemptionTimer = null;
        }
        super.onDestroyView();
    }

    private void updateUI() {
        if (mOffer == null) {
            return;
        }

        setOfferTitle(LocalizedStringUtil.getString(mOffer.title));
        setOfferInstructions(LocalizedStringUtil.getString(mOffer.instructions));

        if (mOffer.code != null && !TextUtils.isEmpty(mOffer.code.value)) {
            setOfferCode(mOffer.code.value);
        }

        if (mOffer.asset != null) {
            mOfferImage.loadAsset(mOffer.asset);
        }

        // A limit of exactly 1 selects the five-minute countdown; any other value, including 0,
        // shows the live clock instead.
        if (mOffer.customerRedemptionLimit == 1) {
            setOfferTimeRemaining(REQUIREMNT_REDEMPTION_TIME_LIMIT_SECONDS);
        } else {
            setCurrentTime();
        }
    }

    private void setOfferTitle(String title) {
        mOfferTitle.setText(title);
    }

    private void setOfferInstructions(String instructions) {
        mOfferInstructions.setText(instructions);
    }

    private void setOfferCode(String code) {
        mOfferCodeContainer.setVisibility(View.VISIBLE);
        mOfferCode.setText(code);

        // If the view is not laid out yet, this listens for the next layout so that updateUI runs
        // again then.
        if (getInternalView() != null) {
            if (getInternalView().getWidth() == 0) {
                getInternalView().getViewTreeObserver().addOnGlobalLayoutListener(this);
            }
        }
    }

    /**
     * True hides the running section, shows the expired notice and dismisses the dialog; false
     * does the reverse without dismissing.
     */
    private void setOfferExpired(boolean offerExpired) {
        if (offerExpired) {
            mOfferExpired.setVisibility(View.VISIBLE);
            mOfferRunning.setVisibility(View.GONE);
            dismiss();
        } else {
            mOfferExpired.setVisibility(View.GONE);
            mOfferRunning.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the current time on each call but creates the clock timer only on the first, so the
     * repeated calls from onTick just refresh the text.
     */
    private void setCurrentTime() {
        mCurrentTime.setVisibility(View.VISIBLE);
        Date currentTime = new Date();
        mCurrentTime.setText(DateFormatUtil.getNumericFullTimeWithSeconds(getActivity(), currentTime));

        if (mCurrentTimeTimer == null) {
            // With no end date the timer runs Integer.MAX_VALUE ms, about 24.8 days. With an end
            // date the span is the end date minus now in ms. A past end date gives a negative
            // span, which CountDownTimer finishes at once.
            long timerSpan = Integer.MAX_VALUE;
            if (mOffer.endDate != null) {
                Date endDate = mOffer.endDate;
                timerSpan = (endDate.getTime() - currentTime.getTime());
            }

            mCurrentTimeTimer = new CountDownTimer(timerSpan, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // refresh the clock about once per second
                    if (millisUntilFinished % 1000 < 200) {
                        // Ticks arrive every 100 ms, so two ticks a second can fall under the 200
                        // ms window, for example 4150 and 4050, and both refresh the text.
                        setCurrentTime();
                    }
                }

                @Override
                public void onFinish() {
                    // The offer is marked expired only when isValid() returns true.
                    if (isValid()) {
                        setOfferExpired(true);
                    }
                }
            }.start();
        }
    }

    /**
     * Shows the running section and the starting value, then starts the countdown; updateUI calls
     * it with 300.
     */
    private void setOfferTimeRemaining(int timeRemaining) {
        mTimeRemaining = timeRemaining;
        mOfferRunning.setVisibility(View.VISIBLE);
        mOfferExpired.setVisibility(View.GONE);

        updateTimerUI(timeRemaining);
        startTimer();
    }

    private void updateTimerUI(int timeRemainingSeconds) {
        mOfferTimer.setText(EventUtil.getTimeString(timeRemainingSeconds));
    }

    private void updateTimerUI(long timeRemainingMillis) {
        // Converts milliseconds to whole seconds, for example 299950 ms becomes 299 s.
        updateTimerUI((int) timeRemainingMillis / 1000);
    }

    private void startTimer() {
        // 300 s * 1000 = 300000 ms, ticking every 100 ms. This timer is kept in mRedemptionTimer;
        // onPause() does not cancel it.
        mRedemptionTimer = new CountDownTimer(mTimeRemaining * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // At 299950 ms the remainder is 950, so nothing changes; at 299150 the remainder
                // is 150 and the label shows 299 s.
                if (millisUntilFinished % 1000 < 200) {
                    updateTimerUI(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // Expiry goes through setOfferExpired, which dismisses the dialog.
                setOfferExpired(true);
            }
        }.start();
    }

    private View getInternalView() {
        return mInternalView;
    }

    @Override
    public void onGlobalLayout() {
        if (getInternalView() != null) {
            if (getInternalView().getWidth() != 0) {
                getInternalView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateUI();
            }
        }
    }
}
