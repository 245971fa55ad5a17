/*
 * Renders an offer card with an expiry line that counts down and turns red during the final day,
 * plus a view action while the offer is live inside a ModuleActivity. A CountDownTimer from
 * CommunicationsUtil drives the countdown. It is created lazily and cancelled when the offer
 * expires, when no expiry text applies, or when the view leaves the window; it is recreated on
 * reattach. Tapping an unexpired card sends the offer to the server without waiting, opens its
 * detail screen and logs an analytics event. shouldUpdate also redraws on status or asset link
 * changes.
 */
package elreno.view.googleCard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.communications.Communication;
import com.melrera.elreno.fan360.communications.Offer;
import com.melrera.elreno.fan360.enums.OfferStatusTypeCode;

import java.util.Date;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.domain.Action;
import elreno.domain.ElrenoGACategory;
import elreno.module.ModuleActivity;
import elreno.module.dimension.ExpirationCountdown;
import elreno.module.dimension.view.CommunicationOfferDetailActivity;
import elreno.service.retrofit.RetrofitCommunicationService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.CommunicationsUtil;
import elreno.util.LocalizedStringUtil;

public class OfferCardView extends BaseCommunicationCardView<Offer> implements ExpirationCountdown {

    /**
     * 24 × 60 × 60 × 1000 ms; with more time left than this, the expiry text stays in the hint
     * color.
     */
    private static final long ONE_DAY_IN_MILLIS = 86400000L;

    /**
     * Null when no countdown runs; a non-null value is what stops setExpiryCountdownTime from
     * starting a second timer.
     */
    private CountDownTimer mMinuteTimer;

    public OfferCardView(Context context) {
        this(context, null);
    }

    public OfferCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfferCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // offers have the additonal condition that the offer has been updated if it's status has changed or
    // it's assets or external asset info has changed (partner offers)
    @Override
    protected boolean shouldUpdate(Offer oldObj, Offer obj) {
        boolean shouldUpdate = super.shouldUpdate(oldObj, obj);
        if (shouldUpdate) {
            // there have been generic updates, no need to check further
            return true;
        }

        OfferStatusTypeCode oldStatus = oldObj.offerStatus.key;
        OfferStatusTypeCode newStatus = obj.offerStatus.key;
        boolean prevHadAsset = oldObj.hasAsset();
        boolean newHasAsset = obj.hasAsset();

        // Without an asset, the id and link default to "" rather than null, but they are compared
        // only when both offers have assets, so two offers without assets count as the same.
        // Example: the same external id with links "x" and "y" gives sameAsset false, so the
        // method returns true. A link of "x" against null also differs, because presence differs.
        String oldExternalAssetId = prevHadAsset ? oldObj.asset.externalId : "";
        String newExternalAssetId = newHasAsset ? obj.asset.externalId : "";
        boolean oldHadExternalAssetId = oldExternalAssetId != null;
        boolean newHasExternalAssetId = newExternalAssetId != null;

        String oldExternalLink = prevHadAsset ? oldObj.asset.externalLink : "";
        String newExternalLink = newHasAsset ? obj.asset.externalLink : "";
        boolean oldHadExternalLink = oldExternalLink != null;
        boolean newHadExternalLink = newExternalLink != null;

        // see if anything has changed
        boolean sameStatus = oldStatus == newStatus;

        // The assets count as the same when presence matches and, if both have assets, both the
        // external id and the external link match.
        boolean sameAsset = prevHadAsset == newHasAsset
                && (!prevHadAsset
                || ((oldHadExternalAssetId == newHasExternalAssetId && (!oldHadExternalAssetId || oldExternalAssetId.equals(newExternalAssetId)))
                && (oldHadExternalLink == newHadExternalLink && (!oldHadExternalLink || oldExternalLink.equals(newExternalLink)))));

        return !(sameStatus && sameAsset);
    }

    @Override
    protected void initialize() {
        super.initialize();
        final Offer data = getData();

        // Expired offers get the expired label and no timer; the rest get the countdown text and
        // timer.
        if (data.isExpired()) {
            setExpired();
        } else {
            setExpiryCountdownTime(data);
        }

        if (!data.isExpired()) {
            Context context = getContext();
            // instanceof already excludes null; the inline view action appears only inside a
            // ModuleActivity.
            if (context != null && context instanceof ModuleActivity) {
                setInlineAction(new Action(R.string.offer_view, v -> onCardClicked()));
            }
        }
    }

    @Override
    protected boolean isValidObject(Offer offer) {
        try {
            // Any exception during these checks makes the offer invalid; no id or isValid check is
            // made here.
            return offer != null
                    && offer.message != null
                    && LocalizedStringUtil.getString(offer.message) != null
                    && offer.title != null
                    && LocalizedStringUtil.getString(offer.title) != null
                    && offer.status != null
                    && offer.status.key != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onCardClicked() {
        super.onCardClicked();

        // The base click handling has already run before this expiry check.
        if (isCommunicationCardExpired()) {
            expireCommunicationCard();
            return;
        }

        RetrofitCommunicationService communicationService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitCommunicationService.class);
        String organizationId = ElrenoConfig.organizationMnemonic();
        String customerId = ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId();
        final Offer data = getData();
        // ElrenoCallback.empty() ignores the update's result; the detail screen opens without
        // waiting for it.
        communicationService.updateOffer(organizationId,
                customerId,
                data.id,
                data)
                .enqueue(ElrenoCallback.empty());

        Context context = getContext();
        Intent detail = new Intent(context, CommunicationOfferDetailActivity.class);
        detail.putExtra("id", data.id);
        context.startActivity(detail);
        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_expand_card, ElrenoGACategory.COMMUNICATION, R.string.communication_type_offer);
    }

    @Override
    public void setExpiryCountdownTime(Communication communication) {
        Context context = getContext();

        CharSequence text = CommunicationsUtil.getCommunicationExpiresString(context, communication);
        // A null string means there is no expiry to show, so any running timer is cancelled and
        // dropped.
        if (text != null) {
            Date expirationTime = communication.endDate;
            Date now = new Date();
            long millis = expirationTime.getTime() - now.getTime();
            if (context != null) {
                // Example: 2 days left is 172,800,000 ms and keeps hint_text; 3 hours left is
                // 10,800,000 ms and turns red.
                int color = millis > ONE_DAY_IN_MILLIS ? context.getResources().getColor(R.color.hint_text) : Color.RED;
                setExpiryText(text.toString(), color);
            }

            // The timer is made once; later calls only refresh the text and color.
            if (mMinuteTimer == null) {
                mMinuteTimer = CommunicationsUtil.initExpirationTimer(this, communication);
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
        setExpiryText(getContext().getResources().getString(R.string.communication_detail_expired), Color.RED);
        clearInlineAction();
        if (mMinuteTimer != null) {
            mMinuteTimer.cancel();
            mMinuteTimer = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Offer data = getData();
        // Restarts the countdown that onDetachedFromWindow cancelled, but only for a live offer.
        if (mMinuteTimer == null && data != null && !data.isExpired()) {
            setExpiryCountdownTime(data);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mMinuteTimer != null) {
            mMinuteTimer.cancel();
            mMinuteTimer = null;
        }
    }
}
