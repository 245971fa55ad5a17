/*
 * A poll card that wraps a single PollView, created on the first initialize and reused afterwards.
 * It registers itself as that view's expiry callback so it can call expireCommunicationCard.
 * shouldUpdate adds poll checks on top of the base one: a change in closed state, or in any
 * answer's displayed percentage.
 */
package elreno.view.googleCard;

import android.content.Context;
import android.util.AttributeSet;

import com.melrera.elreno.fan360.communications.Answer;
import com.melrera.elreno.fan360.communications.Communication;
import com.melrera.elreno.fan360.communications.PollQuestion;

public class PollCardView extends QACardView<PollQuestion> implements ExpirableCommunicationCardView.CommunicationCardExpiredCallback {

    private PollView mPollView;

    public PollCardView(Context context) {
        this(context, null);
    }

    public PollCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PollCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initialize() {
        // Reusing the PollView keeps repeated initialize calls from adding a second child.
        if (mPollView == null) {
            mPollView = new PollView(getContext());
            addView(mPollView);
        }

        mPollView.setData(getData());
        mPollView.setCommunicationCardExpiredCallback(this);
    }

    @Override
    protected boolean shouldUpdate(PollQuestion oldObj, PollQuestion obj) {

        if (super.shouldUpdate(oldObj, obj)) {
            return true;
        }

        // Opening or closing the poll changes which headers PollView inflates, so it forces a
        // redraw.
        if (obj.isClosed != oldObj.isClosed) {
            return true;
        }

        // if any answer's percentage has changed, we should update
        boolean shouldUpdate = false;
        // Answers are paired by index, and a pair missing metrics on either side is skipped.
        // Example: answer 2 moving from 40 to 45 percent returns true.
        for (int i = 0; i < oldObj.answers.size(); i++) {
            Answer oldA = oldObj.answers.get(i);
            Answer newA = obj.answers.get(i);
            if (oldA.metrics != null &&
                    newA.metrics != null &&
                    oldA.metrics.displayPercentage != newA.metrics.displayPercentage) {
                shouldUpdate = true;
            }
        }

        return shouldUpdate;
    }


    @Override
    public void cardHasExpired(Communication communication) {
        expireCommunicationCard();
    }
}
