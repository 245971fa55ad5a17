/*
 * View for a survey question that lets the fan pick one answer, submits it to the communication
 * service, and then swaps the question panel for a completion panel. initialize picks the panel
 * from the survey status and fills the completion title and message, falling back to default
 * strings when the localized texts are empty. A click marks the button answered and enqueues the
 * submission. A matching successful response marks the local data as responded and fades the
 * completion panel in, while a failure is handled by its error type.
 */
package elreno.view.googleCard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrera.fan360.error.Fan360ErrorType;
import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.communications.Answer;
import com.melrera.elreno.fan360.communications.SurveyQuestion;
import com.melrera.elreno.fan360.enums.CustomerCommunicationStatusTypeCode;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.service.ElrenoError;
import elreno.service.retrofit.RetrofitCommunicationService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.CommunicationsUtil;
import elreno.util.LocalizedStringUtil;

public class SurveyView extends BaseQAView<SurveyQuestion> {

    /**
     * Bound in inflateHeader and returned as the date view.
     */
    private TextView mPollDate;

    /**
     * The View which holds the survey question which the fan can answer.
     */
    private View mSurveyQuestionView;

    /**
     * The View which is shown once the survey has been answered.
     */
    private View mSurveyAnswerView;
    /**
     * The text of the title which is shown on the completed state.
     */
    private TextView mSurveyAnswerTitle;
    /**
     * The text of the message which is shown on the completed state.
     */
    private TextView mSurveyAnswerMessage;

    public SurveyView(Context context) {
        this(context, null);
    }

    public SurveyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurveyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.base_survey_view, this);

        mPollHeaderContainer = findViewById(R.id.pollHeaderContainer);
        mQuestionTitle = findViewById(R.id.pollQuestion);
        mSurveyQuestionView = findViewById(R.id.surveyQuestionCardView);
        mSurveyAnswerView = findViewById(R.id.surveyAnswerCardView);
        mSurveyAnswerTitle = mSurveyAnswerView.findViewById(R.id.surveyThanksTitle);
        mSurveyAnswerMessage = mSurveyAnswerView.findViewById(R.id.surveyThanksMessage);

        // The date is filled here only when inflateHeader has already bound mPollDate, and it then
        // needs the data to be set.
        if (mPollDate != null) {
            mPollDate.setText(CommunicationsUtil.timestampForDate(getContext(), getData().startDate));
        }
    }

    @Override
    public void initialize() {
        // The superclass runs first, so the panel visibility and completion texts set below come
        // after anything it sets.
        super.initialize();
        if (getData() != null) {
            // Only RESPONDED shows the completion panel; every other status shows the question.
            if (getData().status.key == CustomerCommunicationStatusTypeCode.RESPONDED) {
                    mSurveyQuestionView.setVisibility(View.INVISIBLE);
                    mSurveyAnswerView.setVisibility(View.VISIBLE);
            } else {
                mSurveyQuestionView.setVisibility(View.VISIBLE);
                mSurveyAnswerView.setVisibility(View.INVISIBLE);
            }

            String msg = LocalizedStringUtil.getString(getData().completionText);
            String title = LocalizedStringUtil.getString(getData().completionTitle);
            // Example: an empty localized message falls back to survey_default_message, and the
            // title falls back to survey_default_title in the same way.
            if (!TextUtils.isEmpty(msg)) {
                mSurveyAnswerMessage.setText(msg);
            } else {
                mSurveyAnswerMessage.setText(R.string.survey_default_message);
            }
            if (!TextUtils.isEmpty(title)) {
                mSurveyAnswerTitle.setText(title);
            } else {
                mSurveyAnswerTitle.setText(R.string.survey_default_title);
            }
        }
    }

    @Override
    protected TextView getDateView() {
        return mPollDate;
    }

    @Override
    public void inflateHeader(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.poll_question_headers, container);

        final TextView headerText = findViewById(R.id.pollHeaderText);
        headerText.setText(R.string.survey_initial_message);
        mPollDate = findViewById(R.id.pollDate);
    }

    @Override
    protected void updateView(int index, QuestionAnswerButtonView button, Answer questionAnswer) {
        // The one-argument setAnswer resets the button to its plain state and sets the answer
        // text.
        button.setAnswer(questionAnswer);
        initializeTouchListeners(button);
    }

    @Override
    protected void answerClicked(QuestionAnswerButtonView v) {
        super.answerClicked(v);
        v.setAnswered();
        final SurveyQuestion survey = getData();

        // The button tag holds the answer id, and the first answer whose id equals it is the one
        // sent.
        final String row = (String) v.getTag();
        Answer answerRow = null;

        if (row != null) {
            for (Answer answer : survey.answers) {
                if (answer.id.equals(row)) {
                    answerRow = answer;
                    break;
                }
            }
        }

        final Answer finalAnswerRow = answerRow;
        List<Answer> answers = new ArrayList<>();
        answers.add(finalAnswerRow);
        // The request carries the authenticated customer id, the survey id and a one-element
        // answer list, and runs asynchronously through enqueue.
        Call<SurveyQuestion> call = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitCommunicationService.class)
                    .submitSurveyAnswer(ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId(), survey.id, answers);

        call.enqueue(ElrenoCallback.of(SurveyQuestion.class)
                .onSuccess((call1, response) -> {
                    animateSurveyAnswerUpdate(response.body());
                })
                .onFailure((call1, t) -> {
                    showSurveyAnswerFailedError(t);
                }));
    }

    /**
     * DUPLICATE_ANSWER shows the completion panel as if the answer had succeeded, and EXPIRED
     * shows the expired message. Other ElrenoError types show nothing here, and any other failure
     * shows the generic error.
     */
    private void showSurveyAnswerFailedError(Throwable t) {
        Fan360ErrorType errorType = null;
        // A null throwable fails the instanceof check and gets the generic error.
        final boolean hasError = t != null && t instanceof ElrenoError;
        if (hasError) {
            final ElrenoError elrenoError = (ElrenoError) t;
            if (elrenoError.getFan360Error() != null) {
                errorType = elrenoError.getFan360Error().type;
            }
            if (Fan360ErrorType.DUPLICATE_ANSWER.equals(errorType)) {
                mSurveyQuestionView.setVisibility(View.INVISIBLE);
                mSurveyAnswerView.setVisibility(View.VISIBLE);
            } else if (Fan360ErrorType.EXPIRED.equals(errorType)) {
                showFailError(R.string.survey_expired_error);
            }
        } else {
            showFailError();
        }
    }

    private void animateSurveyAnswerUpdate(SurveyQuestion response) {
        // A response that is null or carries another survey id is ignored, and the button stays in
        // its answered state.
        if (response != null && response.id.equals(getData().id)) {
            ElrenoProxy.getInstance().sendGAEvent(R.string.ga_submit_survey, ElrenoGACategory.COMMUNICATION, 0);

            // Marking the local data as responded makes a later initialize show the completion
            // panel instead of the question.
            getData().status = new ReferenceTerm<>(CustomerCommunicationStatusTypeCode.RESPONDED);

            mSurveyQuestionView.setVisibility(View.INVISIBLE);
            mSurveyAnswerView.setVisibility(View.VISIBLE);
            // The panel starts transparent and 100 px above its place, then fades in while sliding
            // down to 0.
            mSurveyAnswerView.setAlpha(0f);
            mSurveyAnswerView.setTranslationY(-100f);
            mSurveyAnswerView.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .start();
        }
    }
}
