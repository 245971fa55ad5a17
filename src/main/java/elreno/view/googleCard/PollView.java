/*
 * Displays a poll's question and answers, with headers chosen by the user's status and whether the
 * poll is closed. While the poll is unanswered and open, answers take touches. A tap sends the
 * chosen answer to the server; on success, if the reply is for the same poll, the question header
 * fades out, the answer header fades in and the returned percentages are applied. Responded or
 * closed polls show percentages at once in initialize, with each answer marking the user's own
 * selection. mPollDate, mPollAnswerHeaders and mPollQuestionHeaders are found only in the
 * inflateHeader branches that inflate them, and stay null otherwise.
 */
package elreno.view.googleCard;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.communications.Answer;
import com.melrera.elreno.fan360.communications.PollQuestion;
import com.melrera.elreno.fan360.enums.CustomerCommunicationStatusTypeCode;

import java.util.ArrayList;
import java.util.List;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.service.retrofit.RetrofitCommunicationService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.CommunicationsUtil;

/**
 * This displays questions/answers for polls. If they have responded already (or are closed), then
 * it also displays percentage information for each answer.
 */
public class PollView extends BaseQAView<PollQuestion> {

    private TextView mPollDate;
    private View mPollAnswerHeaders;
    private View mPollQuestionHeaders;

    public PollView(Context context) {
        this(context, null);
    }

    public PollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateView() {
        // Binds the base class's header container and question title fields to this layout's
        // views.
        LayoutInflater.from(getContext()).inflate(R.layout.base_poll_view, this);
        mPollHeaderContainer = findViewById(R.id.pollHeaderContainer);
        mQuestionTitle = findViewById(R.id.pollQuestion);
    }

    @Override
    public void initialize() {
        super.initialize();
        if (getData() != null) {
            // mPollDate is null for responded polls, so the date is set only for unread or read
            // ones.
            if (mPollDate != null) {
                mPollDate.setText(CommunicationsUtil.timestampForDate(getContext(), getData().startDate));
            }

            boolean hasResponded = getData().status.key == CustomerCommunicationStatusTypeCode.RESPONDED;

            // Results show without any tap when the user already responded or the poll is closed.
            if (hasResponded || getData().isClosed) {
                setPercentages(getData(), false);
            }
        }
    }

    @Override
    protected TextView getDateView() {
        return mPollDate;
    }

    @Override
    public void inflateHeader(LayoutInflater inflater, ViewGroup container) {
        // select the proper header to show based on:
        // 1. has the user answered this question
        // 2. is the question closed to responses
        final PollQuestion data = getData();
        // A null status or key inflates no header, and statuses other than UNREAD, READ and
        // RESPONDED inflate none either.
        if (data.status != null && data.status.key != null) {
            switch (data.status.key) {
                case UNREAD:
                case READ:
                    if (data.isClosed) {
                        inflater.inflate(R.layout.closed_unanswered_poll_headers, container);
                        mPollDate = findViewById(R.id.pollDate);
                    } else {
                        inflater.inflate(R.layout.poll_question_headers, container);
                        inflater.inflate(R.layout.initial_poll_answer_headers, container);

                        TextView headerText = findViewById(R.id.pollHeaderText);
                        headerText.setText(R.string.poll_initial_message);

                        mPollAnswerHeaders = findViewById(R.id.pollAnswerHeaders);
                        // Answer headers start invisible; animatePollAnswerUpdate fades them in
                        // after a successful answer.
                        mPollAnswerHeaders.setAlpha(0f);
                        mPollQuestionHeaders = findViewById(R.id.pollQuestionHeaders);
                        mPollDate = findViewById(R.id.pollDate);
                    }
                    break;
                case RESPONDED:
                    if (data.isClosed) {
                        inflater.inflate(R.layout.answered_closed_poll_headers, container);
                    } else {
                        inflater.inflate(R.layout.answered_poll_headers, container);
                    }
                    break;
            }
        }
    }

    @Override
    protected void updateView(int position, QuestionAnswerButtonView answerButtonView, Answer answer) {
        final PollQuestion data = getData();
        final boolean hasResponded = data.status.key == CustomerCommunicationStatusTypeCode.RESPONDED;
        // Same rule as initialize: responded or closed means read-only answers that show the
        // user's selection; otherwise touch listeners make the button answerable.
        if (hasResponded || data.isClosed) {
            answerButtonView.setAnswer(answer, answer.userSelected);
        } else {
            answerButtonView.setAnswer(answer);
            initializeTouchListeners(answerButtonView);
        }
    }

    @Override
    protected void answerClicked(QuestionAnswerButtonView view) {
        super.answerClicked(view);

        // The button is marked answered before the server call, without waiting for its result.
        view.setAnswered();
        final PollQuestion data = getData();
        // The button tag holds the answer id, which is matched against the poll's answers with
        // equals.
        String answerId = (String) view.getTag();
        Answer sourceAnswer = null;

        // find the answer matching the clicked button and send it to the backend
        if (answerId != null) {
            for (Answer a : data.answers) {
                if (a.id.equals(answerId)) {
                    sourceAnswer = a;
                    break;
                }
            }
        }

        // Only the one chosen answer is submitted.
        List<Answer> answers = new ArrayList<>();
        answers.add(sourceAnswer);

        RetrofitCommunicationService communicationService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitCommunicationService.class);
        String customerId = ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId();
        // Success animates with the poll the server returns; failure goes to handleAnswerError
        // along with the poll id.
        communicationService.submitPollAnswer(customerId,
                data.id,
                answers)
                .enqueue(ElrenoCallback.of(PollQuestion.class)
                        .onSuccess((call, response) -> animatePollAnswerUpdate(response.body()))
                        .onFailure((call, t) -> handleAnswerError(t, data.id)));
    }

    private void animatePollAnswerUpdate(final PollQuestion updatedPoll) {
        // A null body, or a reply for a poll other than the one now bound, does nothing, since the
        // view's data can change while the request is pending.
        if (updatedPoll == null) {
            return;
        }

        // make sure that this callback is for the correct question
        if (!updatedPoll.id.equals(getData().id)) {
            return;
        }

        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_submit_poll, ElrenoGACategory.COMMUNICATION, 0);

        // hide the question title and answers and show the answer title
        ObjectAnimator questionFadeOut = ObjectAnimator.ofFloat(mPollQuestionHeaders, "alpha", 1f, 0f);
        ObjectAnimator answerFadeIn = ObjectAnimator.ofFloat(mPollAnswerHeaders, "alpha", 0f, 1f);
        // The answer header starts slowly and speeds up, while the question fade keeps the default
        // interpolator.
        answerFadeIn.setInterpolator(new AccelerateInterpolator());

        // fade everything at the same time
        AnimatorSet set = new AnimatorSet();
        set.playTogether(questionFadeOut, answerFadeIn);
        set.start();

        // set the percentages of the buttons
        setPercentages(updatedPoll);
    }
}
