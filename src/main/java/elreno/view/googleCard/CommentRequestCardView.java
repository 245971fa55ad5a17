/*
 * Card for a comment request: it shows the request's title, optional message and relative start
 * time. Its action, like a card click, opens the comment form for the request unless the
 * communication has expired, in which case the expiry is reported instead. The status seen at the
 * last bind is cached so that later updates can be compared against it.
 */
package elreno.view.googleCard;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.communications.CommentRequest;
import com.melrera.elreno.fan360.enums.CustomerCommunicationStatusTypeCode;

import java.util.Date;

import elreno.ElrenoProxy;
import elreno.domain.Action;
import elreno.domain.ElrenoGACategory;
import elreno.module.dimension.comment.CommentFormActivity;
import elreno.util.CommunicationsUtil;
import elreno.util.LocalizedStringUtil;

public class CommentRequestCardView extends ExpirableCommunicationCardView<CommentRequest> implements CardTimestampUpdate {

    private TextView mTitle;
    private TextView mDescription;
    private TextView mDateTime;
    private CustomerCommunicationStatusTypeCode mStatus;

    public CommentRequestCardView(Context context) {
        this(context, null);
    }

    public CommentRequestCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentRequestCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ImageView mIcon = findViewById(R.id.commentRequestIcon);
        mIcon.setImageResource(R.drawable.cards_comment_icon);

        mTitle = findViewById(R.id.commentRequestTitle);
        mDescription = findViewById(R.id.commentRequestDescription);
        mDateTime = findViewById(R.id.commentRequestDateTime);

        // The action button runs the same path as onCardClicked.
        setAction(new Action(getContext().getString(R.string.comment_card_action_give_feedback), view -> onCardClicked()));
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.comment_request_card;
    }

    @Override
    protected void initialize() {
        CommentRequest data = getData();

        if (data != null) {
            // Cached for shouldUpdate, which compares incoming data with the status shown at this
            // bind.
            mStatus = data.status.key;
            mTitle.setText(LocalizedStringUtil.getString(data.title));
            // With no message the description is hidden rather than left blank, and it is shown
            // again when a later request has one.
            if (data.message == null) {
                mDescription.setVisibility(View.GONE);

            } else {
                mDescription.setVisibility(View.VISIBLE);
                mDescription.setText(LocalizedStringUtil.getString(data.message));
            }
            setTimestamp(data.startDate);
        }
    }

    @Override
    public void onCardClicked() {
        // Expiry is checked at click time and counts only when an expired callback is set.
        if (isCommunicationCardExpired()) {
            expireCommunicationCard();
        } else {
            CommentRequest data = getData();
            // The comment form receives the request id under the "id" extra, and an analytics
            // event records the expansion.
            getContext().startActivity(new Intent(getContext(), CommentFormActivity.class)
                    .putExtra("id", data.id));
            ElrenoProxy.getInstance().sendGAEvent(R.string.ga_expand_card,
                    ElrenoGACategory.COMMUNICATION,
                    R.string.communication_type_comment);
        }
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    protected boolean shouldUpdate(CommentRequest data, CommentRequest data1) {
        CustomerCommunicationStatusTypeCode d1s = data.status.key;
        CustomerCommunicationStatusTypeCode d2s = data1.status.key;
        // A null message compares as an empty string, so a null message and a message whose
        // localized text is empty count as equal.
        String m1 = (data.message != null) ? LocalizedStringUtil.getString(data.message) : "";
        String m2 = (data1.message != null) ? LocalizedStringUtil.getString(data1.message) : "";
        String t1 = LocalizedStringUtil.getString(data.title);
        String t2 = LocalizedStringUtil.getString(data1.title);
        // Besides differences in id, message, title, new flag and status, a rebind is also
        // requested when the incoming status differs from the one cached at the last bind.
        return (!data.id.equals(data1.id) ||
                !m1.equals(m2) ||
                !t1.equals(t2) ||
                data.isNew() != data1.isNew() ||
                d1s != d2s ||
                ((mStatus != null) && !mStatus.equals(d2s)));
    }

    @Override
    protected boolean isValidObject(CommentRequest data) {
        // Any exception thrown during these checks marks the data invalid instead of propagating.
        try {
            return (data != null
                    && data.title != null && LocalizedStringUtil.getString(data.title) != null
                    && data.status != null && data.status.key != null
                    && data.isValid());
        } catch (Exception e) {
            return false;
        }
    }

    protected void setTimestamp(Date date) {
        if ((mDateTime != null) && (date != null)) {
            mDateTime.setText(CommunicationsUtil.timestampForDate(getContext(), date));
        }
    }

    @Override
    public void updateTimestamp() {
        if (getData() != null) {
            setTimestamp(getData().startDate);
        }
    }

}
