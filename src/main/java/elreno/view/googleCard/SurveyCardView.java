/*
 * Card that shows a survey question by hosting one SurveyView and passing each accepted survey to
 * it. It registers itself as that view's expiry callback, and when told the communication expired
 * it expires the whole card.
 */
package elreno.view.googleCard;

import android.content.Context;
import android.util.AttributeSet;

import com.melrera.elreno.fan360.communications.Communication;
import com.melrera.elreno.fan360.communications.SurveyQuestion;

public class SurveyCardView extends QACardView<SurveyQuestion> implements ExpirableCommunicationCardView.CommunicationCardExpiredCallback {

    private SurveyView mSurveyView;

    public SurveyCardView(Context context) {
        this(context, null);
    }

    public SurveyCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurveyCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initialize() {
        // Reset the minimum height to 0 since we want the height to be based on the data
        setMinimumHeight(0);

        // Created only once, so later updates reuse the same child instead of adding another.
        if (mSurveyView == null) {
            mSurveyView = new SurveyView(getContext());
            addView(mSurveyView);
        }

        mSurveyView.setData(getData());
        mSurveyView.setCommunicationCardExpiredCallback(this);
    }

    @Override
    public void cardHasExpired(Communication communication) {
        expireCommunicationCard();
    }
}
