/*
 * Builds the card for an informational message: initialize attaches a detail action and shows the
 * localized message text as the description. When that action runs, it marks the message CLICKED
 * and pushes the change with sendUpdate, but only if the message was not already CLICKED. Tapping
 * an expired card expires it; otherwise the tap opens the detail screen keyed by the message id
 * and logs an analytics event. isValidObject decides which messages count as valid, and
 * shouldUpdate redraws on any equals difference.
 */
package elreno.view.googleCard;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.communications.InformationalMessage;
import com.melrera.elreno.fan360.enums.CustomerCommunicationStatusTypeCode;

import elreno.ElrenoProxy;
import elreno.domain.Action;
import elreno.domain.ElrenoGACategory;
import elreno.module.dimension.view.CommunicationInfoDetailActivity;
import elreno.util.LocalizedStringUtil;

/**
 * Displays the main view used for all {@link InformationalMessage}s.
 * @see OfferCardView
 */
public class InformationCardView extends BaseCommunicationCardView<InformationalMessage> {

    public InformationCardView(Context context) {
        this(context, null);
    }

    public InformationCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InformationCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initialize() {
        super.initialize();
        final InformationalMessage data = getData();

        // The callback returns true in every case, and status is rewritten and sent only once, so
        // later taps on an already CLICKED message send nothing.
        final Action detailAction = Action.getInfoMessageAction(getContext(), getCommunicationCardExpiredCallback(), data, () -> {
            if (data.status != null && data.status.key != CustomerCommunicationStatusTypeCode.CLICKED) {
                data.status.key = CustomerCommunicationStatusTypeCode.CLICKED;
                sendUpdate();
            }
            return true;
        });

        setAction(detailAction);

        String text = LocalizedStringUtil.getString(data.message);
        // A null or empty localized message leaves the description as it was.
        if (!TextUtils.isEmpty(text)) {
            setDescription(text);
        }
    }

    @Override
    public void onCardClicked() {
        // Expired cards go to expireCommunicationCard instead of opening the detail screen.
        if (isCommunicationCardExpired()) {
            expireCommunicationCard();
            return;
        }

        final InformationalMessage data = getData();
        Intent detail = new Intent(getContext(), CommunicationInfoDetailActivity.class);
        detail.putExtra("id", data.id);
        getContext().startActivity(detail);
        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_expand_card, ElrenoGACategory.COMMUNICATION, R.string.communication_type_info);
    }

    @Override
    protected boolean shouldUpdate(InformationalMessage oldMessage, InformationalMessage newMessage) {
        return !oldMessage.equals(newMessage);
    }

    @Override
    protected boolean isValidObject(InformationalMessage message) {
        // Any exception thrown while reading the message, including from LocalizedStringUtil or
        // isValid, makes it invalid instead of propagating.
        try {
            return message != null
                    && !TextUtils.isEmpty(message.id)
                    && message.title != null
                    && LocalizedStringUtil.getString(message.title) != null
                    && message.status != null
                    && message.status.key != null
                    && message.isValid();
        } catch (Exception e) {
            return false;
        }
    }
}
