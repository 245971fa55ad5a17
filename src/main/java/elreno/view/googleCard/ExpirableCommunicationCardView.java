/*
 * Base for communication cards that can expire: a registered callback is told when an expired card
 * is acted on, after an error message is shown. Without a callback the card is never treated as
 * expired.
 */
package elreno.view.googleCard;

import android.content.Context;
import android.util.AttributeSet;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.communications.Communication;

import elreno.module.main.ElrenoLogger;

public abstract class ExpirableCommunicationCardView<T extends Communication> extends ActionableCardView<T> {
    public ExpirableCommunicationCardView(Context context) {
        this(context, null);
    }

    public ExpirableCommunicationCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpirableCommunicationCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected CommunicationCardExpiredCallback mCommunicationCardExpiredCallback;

    public void setCommunicationCardExpiredCallback(CommunicationCardExpiredCallback communicationCardExpiredCallback) {
        mCommunicationCardExpiredCallback = communicationCardExpiredCallback;
    }

    public CommunicationCardExpiredCallback getCommunicationCardExpiredCallback() {
        return mCommunicationCardExpiredCallback;
    }

    protected boolean isCommunicationCardExpired() {
        // Requires a callback and data as well as isExpired, so expired data with no callback set
        // returns false.
        return mCommunicationCardExpiredCallback != null && getData() != null && getData().isExpired();
    }


    protected void expireCommunicationCard() {
        if (mCommunicationCardExpiredCallback != null && getData() != null) {
            ElrenoLogger.showPrettyError(getContext().getApplicationContext(), R.string.card_has_expired);
            mCommunicationCardExpiredCallback.cardHasExpired(getData());
        }
    }

    /**
     * Receives the expired communication when an expired card is acted on.
     */
    public interface CommunicationCardExpiredCallback {
        void cardHasExpired(Communication expiredCommunication);
    }

}
