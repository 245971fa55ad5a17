/*
 * Base view for a question card with a set of answer buttons: subclasses inflate the layout and
 * supply the header and date views, and this class binds a question's answers to the buttons, lets
 * only one answer be pressed at a time, and shows answer percentages. setData stores the question
 * and rebinds the whole view. When an answer submission fails with a duplicate-answer or expired
 * error, the question is fetched again and rebound; other failures mark every button failed and
 * re-arm its listeners.
 */
package elreno.view.googleCard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.fan360.error.Fan360ErrorType;
import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.communications.Answer;
import com.melrera.elreno.fan360.communications.CommunicationFull;
import com.melrera.elreno.fan360.communications.Question;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import elreno.ElrenoProxy;
import elreno.module.main.ElrenoLogger;
import elreno.service.ElrenoError;
import elreno.service.retrofit.RetrofitCommunicationService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.CommunicationsUtil;
import elreno.util.LocalizedStringUtil;

public abstract class BaseQAView<T extends Question> extends LinearLayout {
    protected ViewGroup mPollHeaderContainer = null;
    protected TextView mQuestionTitle = null;
    public List<QuestionAnswerButtonView> mAnswerViews;
    private T mData;
    private boolean mTouchOnLock;

    public BaseQAView(Context context) {
        this(context, null);
    }

    public BaseQAView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseQAView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // inflateView must run first so the answer buttons exist when addAnswerViews looks them
        // up; initialize then does nothing because no data has been set yet.
        inflateView();
        addAnswerViews();
        initialize();
    }

    protected abstract void inflateView();

    protected abstract TextView getDateView();

    public void addAnswerViews() {
        mAnswerViews = new ArrayList<>();
        // Buttons are found by ids named from the poll_button_id string plus a 1-based index; the
        // scan stops at the first index with no such id or whose view is missing or not a
        // QuestionAnswerButtonView, so ids 1 to 3 present and 4 absent give three buttons.
        int i = 1;
        while (true) {
            int id = getResources().getIdentifier(getResources().getString(R.string.poll_button_id) + String.valueOf(i), "id", getContext().getPackageName());
            if (id == 0) { //Couldn't find id, so exit loop
                return;
            }
            View answerView = findViewById(id);

            if ((answerView != null) && (answerView instanceof QuestionAnswerButtonView)) {
                mAnswerViews.add((QuestionAnswerButtonView) answerView);
            } else { //Missing or not a QuestionAnswerButtonView, so exit loop
                return;
            }
            i++;
        }
    }

    public void initialize() {
        // The pollDate view is optional and is filled only when present; setTimestamp below writes
        // separately to the subclass date view.
        TextView dateView = findViewById(R.id.pollDate);

        if (mData != null) {
            if (dateView != null) {
                dateView.setText(CommunicationsUtil.timestampForDate(getContext(), mData.startDate));
            }
            // The header is rebuilt from scratch on each bind, so repeated setData calls do not
            // stack header views.
            mPollHeaderContainer.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            inflateHeader(inflater, mPollHeaderContainer);

            //Add answers
            for (int i = 0; i < mAnswerViews.size(); i++) {
                // Buttons are paired with answers by position; buttons past the last answer are
                // hidden, e.g. four buttons and two answers hide the third and fourth.
                Answer answer = null;
                if (i < mData.answers.size()) {
                    answer = mData.answers.get(i);
                }
                final QuestionAnswerButtonView button = mAnswerViews.get(i);

                if (answer == null) {
                    button.setVisibility(View.GONE);
                } else {
                    button.setVisibility(View.VISIBLE);
                    updateView(mAnswerViews.indexOf(button), button, answer);
                    button.setTag(answer.id);
                }
            }

            mQuestionTitle.setText(LocalizedStringUtil.getString(mData.title));
            setTimestamp(mData.startDate);
        }
    }

    protected void setPercentages(T data) {
        setPercentages(data, true);
    }

    protected void setPercentages(T data, boolean animate) {
        // Answers beyond the number of answer buttons get no percentage shown.
        for (int i = 0; i < data.answers.size() && i < mAnswerViews.size(); i++) {
            mAnswerViews.get(i).setCompletedPercentage(data.answers.get(i).metrics.displayPercentage, animate);
        }
    }

    protected void initializeTouchListeners(QuestionAnswerButtonView clickedButton) {
        clickedButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch on another button and turns only ACTION_UP into a click;
                // returning true keeps that button's own touch handling from running.
                OnTouchListener emptyTouchListener = (view, motionEvent) -> {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        view.performClick();
                    }
                    return true;
                };

                // While one answer is pressed, the other answers consume their touches
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mTouchOnLock = true;
                    for (QuestionAnswerButtonView view : mAnswerViews) {
                        if (view.getId() != v.getId()) {
                            view.setOnTouchListener(emptyTouchListener);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL && mTouchOnLock) {
                    // Only a cancel undoes the lock, handing this same listener back to the other
                    // buttons; after ACTION_UP they keep the consuming listener until
                    // initializeTouchListeners runs for them again, as showFailError does.
                    for (QuestionAnswerButtonView view : mAnswerViews) {
                        if (view.getId() != v.getId()) {
                            view.setOnTouchListener(this);
                        }
                    }
                    mTouchOnLock = false;
                }
                // Returning false leaves the button's own touch handling in place, which clicks on
                // ACTION_UP.
                return false;
            }
        });
        // A click walks all buttons: the one whose view id matches goes through answerClicked, and
        // every other one is marked not selected.
        clickedButton.setOnClickListener(v -> {

            for (QuestionAnswerButtonView view : mAnswerViews) {
                if (view.getId() == v.getId()) {
                    answerClicked(view);
                } else {
                    view.setNotSelected();
                }
            }
        });
    }

    protected void answerClicked(QuestionAnswerButtonView view) {
        // At this level a click matters only for an expired question, which is reported to the
        // expired callback when one is set.
        if (mData.isExpired()) {
            if (mCommunicationCardExpiredCallback != null) {
                mCommunicationCardExpiredCallback.expireCommunicationCard();
            }
        }
    }


    private QACardView mCommunicationCardExpiredCallback;

    public void setCommunicationCardExpiredCallback(QACardView communicationCardExpiredCallback) {
        mCommunicationCardExpiredCallback = communicationCardExpiredCallback;
    }

    /**
     * Handles a failed answer submission. On a duplicate-answer or expired error the communication with the
     * given id is fetched again; any other error shows the generic failure.
     */
    protected void handleAnswerError(Throwable throwable, final String customParam) {
        // Only an ElrenoError carrying a Fan360 error of type DUPLICATE_ANSWER or EXPIRED triggers
        // a refetch; customParam is used as the communication id, looked up for the authenticated
        // customer.
        if ((throwable instanceof ElrenoError) && (((ElrenoError) throwable).getFan360Error() != null)
                && (Fan360ErrorType.DUPLICATE_ANSWER.equals(((ElrenoError) throwable).getFan360Error().type)
                || (Fan360ErrorType.EXPIRED.equals(((ElrenoError) throwable).getFan360Error().type)))) {
            // fetch a fresh copy of the communication data

            RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitCommunicationService.class)
                    .getCommunicationById(ElrenoProxy.getInstance().getAuthenticationManager()
                            .getAuthenticatedCustomerId(), customParam)
                    .enqueue(ElrenoCallback.of(CommunicationFull.class)
                            .onSuccess((call, response) -> updateData(response.body()))
                            .onFailure((call1, throwable1) -> showUpdateFailedError(throwable1)));

        } else {
            //If not the error we were expecting, just fail
            showFailError();
        }
    }

    private void showUpdateFailedError(Throwable error) {
        if ((error == null) || (!(error instanceof ElrenoError))) { //If we don't have an ElrenoError, just show the general message
            showFailError();
            return;
        }

        ElrenoLogger.showDebugMessage(getContext(), ((ElrenoError) error));

        // An EXPIRED error from the refetch gets the poll-expired message; any other ElrenoError,
        // including one without a Fan360 error, gets the generic message.
        int errorMsg;
        if (((ElrenoError) error).getFan360Error() != null
                && ((ElrenoError) error).getFan360Error().type == Fan360ErrorType.EXPIRED) {
            errorMsg = R.string.error_poll_expired_message;
        } else {
            errorMsg = R.string.status_msg_generic_error;
        }
        showFailError(errorMsg);
    }

    private void updateData(CommunicationFull communicationFull) {
        if (communicationFull != null) {
            // A null response body leaves the current question in place; otherwise the wrapped
            // communication becomes the new data and the view is rebound.
            setData((T) communicationFull.getWrappedCommunication());
        }
    }

    protected void showFailError(int messageToShow) {

        ElrenoLogger.showPrettyError(getContext(), messageToShow);

        // Every button is marked failed and gets fresh touch and click listeners, replacing any
        // consuming touch listener left on it.
        for (final QuestionAnswerButtonView view : mAnswerViews) {
            view.setFailed();
            initializeTouchListeners(view);
        }
    }

    protected void showFailError() {
        showFailError(R.string.status_msg_generic_error);
    }

    /**
     * Empty hook; subclasses may add header views to the container, which initialize has just
     * cleared.
     */
    public void inflateHeader(LayoutInflater inflater, ViewGroup container) {
    }

    /**
     * Empty hook called for each visible button with its index and bound answer.
     */
    protected void updateView(int answerIndex, QuestionAnswerButtonView view, Answer answer) {

    }

    protected void setTimestamp(Date date) {
        // Does nothing when there is no date view or the date is null, leaving any previous text
        // in place.
        if ((getDateView() != null) && (date != null)) {
            getDateView().setText(CommunicationsUtil.timestampForDate(getContext(), date));
        }
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        initialize();
    }
}
