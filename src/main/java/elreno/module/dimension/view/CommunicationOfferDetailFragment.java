/*
 * Adds offer parts to the communication detail view: an expiry line, an expired notice, and
 * instruction and terms links that open CommunicationInstructionsTermsActivity. setCommunication
 * fills the shared views, then either marks the offer expired or sets its action and starts the
 * expiry display. After an offer is shown, a null or expired one only switches to the expired
 * display and keeps the earlier data. setExpiryCountdownTime shows the time left and keeps a timer
 * from CommunicationsUtil while there is an expiry string; onPause cancels that timer.
 */
package elreno.module.dimension.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.communications.Communication;
import com.melrera.elreno.fan360.communications.Offer;

import java.util.Date;

import elreno.domain.Action;
import elreno.module.ModuleActivity;
import elreno.module.dimension.ExpirationCountdown;
import elreno.util.CommunicationsUtil;
import elreno.util.DateFormatUtil;
import elreno.util.LocalizedStringUtil;

public class CommunicationOfferDetailFragment extends BaseCommunicationDetailFragment implements ExpirationCountdown {

    private TextView mCommExpired;
    private TextView mCommExpiryDash;
    private TextView mCommExpiry;

    private TextView mCommInstructions;
    private TextView mCommTOS;
    private View mCommTOSGroup;

    private View mCommDivider1;
    private View mCommDivider3;

    /**
     * Null while no countdown runs; created only when null, and cancelled and cleared on pause,
     * for a new valid offer, or when no expiry string exists.
     */
    private CountDownTimer mMinuteTimer;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.communication_offer_detail_fragment;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops updates while paused; the timer only comes back when setCommunication or
        // setExpiryCountdownTime runs again.
        if (mMinuteTimer != null) {
            mMinuteTimer.cancel();
            mMinuteTimer = null;
        }
    }

    @Override
    protected void afterViewCreated(View fragmentView) {
        super.afterViewCreated(fragmentView);

        mCommExpired = fragmentView.findViewById(R.id.communicationDetailExpired);
        mCommExpiryDash = fragmentView.findViewById(R.id.communicationDetailExpiryDash);
        mCommExpiry = fragmentView.findViewById(R.id.communicationDetailExpiry);

        mCommInstructions = fragmentView.findViewById(R.id.communicationDetailInstructions);
        mCommTOS = fragmentView.findViewById(R.id.communicationDetailTOS);
        mCommTOSGroup = fragmentView.findViewById(R.id.communicationDetailTOSGroup);

        mCommDivider1 = fragmentView.findViewById(R.id.communicationDetailDivider1);
        mCommDivider3 = fragmentView.findViewById(R.id.communicationDetailDivider3);

        // Reads mCommunication at click time, so it expects an Offer to be set; empty instructions
        // make the click do nothing.
        mCommInstructions.setOnClickListener(v -> {
            String instructionsString = LocalizedStringUtil.getString(((Offer) mCommunication).instructions);
            if (!TextUtils.isEmpty(instructionsString)) {
                Context context = getContext();
                Intent intent = new Intent(context, CommunicationInstructionsTermsActivity.class);
                intent.putExtra(CommunicationInstructionsTermsActivity.EXTRA_INSTRUCTIONS, instructionsString);
                context.startActivity(intent);
            }
        });

        // Works like the instructions link, but sends the terms text under EXTRA_TERMS.
        mCommTOS.setOnClickListener(v -> {
            String termsLinkString = LocalizedStringUtil.getString(((Offer) mCommunication).terms);
            if (!TextUtils.isEmpty(termsLinkString)) {
                Context context = getContext();
                Intent intent = new Intent(context, CommunicationInstructionsTermsActivity.class);
                intent.putExtra(CommunicationInstructionsTermsActivity.EXTRA_TERMS, termsLinkString);
                context.startActivity(intent);
            }
        });
    }

    /**
     * The dash and expiry text are shown together; only setCommunication hides them again.
     */
    public void setExpiryText(String expire, int color) {
        mCommExpiryDash.setVisibility(View.VISIBLE);
        mCommExpiry.setVisibility(View.VISIBLE);
        mCommExpiry.setText(expire);
        mCommExpiry.setTextColor(color);
    }

    /**
     * If both strings are empty the group keeps its state, which setCommunication has just set to
     * hidden. Otherwise each link and its divider show only when their text exists; e.g. terms
     * alone show divider 3 and the terms link.
     */
    public void setInstructionsAndTerms(String instructions, String terms) {
        if (!TextUtils.isEmpty(instructions) || !TextUtils.isEmpty(terms)) {
            mCommTOSGroup.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(instructions)) {
                mCommDivider1.setVisibility(View.GONE);
                mCommInstructions.setVisibility(View.GONE);
            } else {
                mCommDivider1.setVisibility(View.VISIBLE);
                mCommInstructions.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(terms)) {
                mCommDivider3.setVisibility(View.GONE);
                mCommTOS.setVisibility(View.GONE);
            } else {
                mCommDivider3.setVisibility(View.VISIBLE);
                mCommTOS.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setCommunication(Communication communication) {
        Offer offer = (Offer) communication;

        // The first offer always takes the full path, where a null offer is rejected by the base
        // class. After that, a null or expired offer only switches to the expired display.
        if (getCommunication() != null && (offer == null || offer.isExpired())) {
            // If an expired offer is passed after valid data, don't update and keep the previous data.
            setExpired();
        } else {
            super.setCommunication(communication);

            // Hide the offer extras so each shows only when this offer needs it.
            mCommExpired.setVisibility(View.GONE);
            mCommExpiryDash.setVisibility(View.GONE);
            mCommExpiry.setVisibility(View.GONE);
            mCommTOSGroup.setVisibility(View.GONE);

            setInstructionsAndTerms(LocalizedStringUtil.getString(offer.instructions), LocalizedStringUtil.getString(offer.terms));

            if (offer.isExpired()) {
                setExpired();
            } else {
                Context context = getContext();
                if (context != null && context instanceof ModuleActivity) {
                    setAction(Action.currentAction((ModuleActivity) context, offer));
                }
                // Drop any timer from an earlier offer, since setExpiryCountdownTime only creates
                // one when none exists.
                if (mMinuteTimer != null) {
                    mMinuteTimer.cancel();
                    mMinuteTimer = null;
                }
                setExpiryCountdownTime(offer);
            }
        }
    }

    @Override
    public void setExpiryCountdownTime(Communication offer) {
        Context context = getContext();
        // A null string means no expiry is shown, so any running timer is stopped.
        CharSequence communicationExpiresStr = CommunicationsUtil.getCommunicationExpiresString(context, offer);
        if (communicationExpiresStr != null) {
            Date expireDate = offer.endDate;
            Date currentDate = new Date();
            // Milliseconds left, so an offer ending in 30 hours shows in
            // the hint color and one ending in 23 hours shows in red.
            long remainingTime = expireDate.getTime() - currentDate.getTime();
            // Without a context the text isn't updated, but the timer is still created.
            if (context != null) {
                // As long as there is more than a day left, show the date in the hint color, otherwise in red.
                int color = (remainingTime > DateUtils.DAY_IN_MILLIS) ? context.getResources().getColor(R.color.hint_text) : Color.RED;
                setExpiryText(communicationExpiresStr.toString(), color);
            }
            if (mMinuteTimer == null) {
                // Don't create the timer again if it already exists.
                mMinuteTimer = CommunicationsUtil.initExpirationTimer(this, offer);
            }
        } else {
            if (mMinuteTimer != null) {
                mMinuteTimer.cancel();
            }
            mMinuteTimer = null;
        }
    }

    @Override
    public void setExpired() {
        mCommExpired.setVisibility(View.VISIBLE);
        mCommExpired.setText(getContext().getResources().getString(R.string.offer_has_expired_msg));
        mCommExpired.setTextColor(Color.RED);

        setExpiryText(getResources().getString(R.string.communication_detail_expired) + " " + DateFormatUtil.getMediumDateTime(getContext(), mCommunication.endDate), Color.RED);
        mCommActionBtn.setVisibility(View.GONE);
    }

}
