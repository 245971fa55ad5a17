/*
 * Binds a CommunicationListDescriptor into a vertical section with a title at child 0 and one
 * expirable card per communication after it. Each card's type comes from the first field that is
 * set on the communication. init rebuilds the cards only when the descriptor is not equal to the
 * last one bound, and shows the section only if at least one card accepted its data. Every card
 * reports expiry back to cardHasExpired, which removes the card views and the descriptor entry for
 * that communication, and hides the section once only the title is left.
 */
package elreno.view.described;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melrera.elreno.fan360.communications.Communication;
import com.melrera.elreno.fan360.communications.CommunicationFull;
import com.melrera.elreno.fan360.config.viewDescriptor.CommunicationListDescriptor;

import java.util.Iterator;

import elreno.util.LocalizedStringUtil;
import elreno.view.googleCard.BannerCardView;
import elreno.view.googleCard.CommentRequestCardView;
import elreno.view.googleCard.ExpirableCommunicationCardView;
import elreno.view.googleCard.InformationCardView;
import elreno.view.googleCard.OfferCardView;
import elreno.view.googleCard.PollCardView;
import elreno.view.googleCard.SurveyCardView;

/**
 * The fan's communications under an optional title, one card each, picked by the kind of
 * communication: offer, poll, survey, information, comment request or banner. A card whose
 * communication expires is taken out; the list hides itself when no card is left.
 */
public class CommunicationList extends DescribedView<CommunicationListDescriptor>
        implements ExpirableCommunicationCardView.CommunicationCardExpiredCallback {

    /**
     * Created in the constructor before any card is added, so it always sits at child 0, which the
     * card loops below skip.
     */
    private final TextView mTitle;
    /**
     * The last descriptor bound. init compares against it with equals to skip rebinding, and
     * cardHasExpired removes entries from its list.
     */
    private CommunicationListDescriptor mDescriptor;

    public CommunicationList(Context context) {
        this(context, null);
    }

    public CommunicationList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunicationList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mTitle = addTitle();
    }

    @Override
    public void init(CommunicationListDescriptor descriptor) {
        // An equal descriptor keeps the existing card views as they are. A null descriptor on a
        // fresh view falls through to the null check below and hides the section.
        if (mDescriptor != null && mDescriptor.equals(descriptor)) {
            return;
        }
        mDescriptor = descriptor;

        // Child 0 is the title; the cards follow it.
        removeViews(1, getChildCount() - 1);

        // The old cards have already been removed here, so a hidden section keeps only its title.
        if (mDescriptor == null || !mDescriptor.hasValidData()) {
            hideDescribedView();
            return;
        }

        String name = LocalizedStringUtil.getString(mDescriptor.name);
        mTitle.setText(name);
        // A null or empty name hides only the title line. Whether the section shows depends on the
        // cards alone.
        mTitle.setVisibility(TextUtils.isEmpty(name) ? GONE : VISIBLE);

        // Null entries are skipped and produce no card.
        for (CommunicationFull communication : mDescriptor.communications) {
            if (communication != null) {
                addCard(communication);
            }
        }

        // More than one child means at least one card accepted its data. For example, with three
        // communications and two rejected by setData, the count is 2 and the section shows.
        if (getChildCount() > 1) {
            showDescribedView();
        } else {
            hideDescribedView();
        }
    }

    /**
     * The order of the checks decides the card when several fields are set: a communication with
     * both an offer and a poll gets only an OfferCardView. A communication with none of these
     * fields set gets no card.
     */
    private void addCard(CommunicationFull full) {
        Context context = getContext();
        if (full.offer != null) {
            addCard(new OfferCardView(context), full.offer);
        } else if (full.pollQuestion != null) {
            addCard(new PollCardView(context), full.pollQuestion);
        } else if (full.surveyQuestion != null) {
            addCard(new SurveyCardView(context), full.surveyQuestion);
        } else if (full.informationalMessage != null) {
            addCard(new InformationCardView(context), full.informationalMessage);
        } else if (full.commentRequest != null) {
            addCard(new CommentRequestCardView(context), full.commentRequest);
        } else if (full.bannerAd != null) {
            addCard(new BannerCardView(context), full.bannerAd);
        }
    }

    /**
     * Cards reject data they cannot show; those are not added.
     */
    private <T extends Communication> void addCard(ExpirableCommunicationCardView<T> card, T communication) {
        // The callback is registered before setData, even on a card that is then rejected and
        // never added.
        card.setCommunicationCardExpiredCallback(this);
        if (card.setData(communication)) {
            addView(card);
        }
    }

    @Override
    public void cardHasExpired(Communication expiredCommunication) {
        // Walks backwards and stops above index 0, so removals don't shift children still to be
        // visited and the title is never cast. Matching is by identity, and every child after the
        // title must be an ExpirableCommunicationCardView.
        for (int i = getChildCount() - 1; i > 0; i--) {
            if (((ExpirableCommunicationCardView<?>) getChildAt(i)).getData() == expiredCommunication) {
                removeViewAt(i);
            }
        }
        // Dropped from the descriptor too, so binding it again does not bring the card back.
        if (mDescriptor != null) {
            // Removing through the Iterator lets entries be dropped during the loop without a
            // ConcurrentModificationException. Entries match when the communication they wrap is
            // the same instance that expired.
            Iterator<CommunicationFull> it = mDescriptor.communications.iterator();
            while (it.hasNext()) {
                CommunicationFull full = it.next();
                if (full != null && full.getWrappedCommunication() == expiredCommunication) {
                    it.remove();
                }
            }
        }
        // Only the title is left. With two cards and one expiring, the count stays 2 and the
        // section remains visible.
        if (getChildCount() == 1) {
            hideDescribedView();
        }
    }
}
