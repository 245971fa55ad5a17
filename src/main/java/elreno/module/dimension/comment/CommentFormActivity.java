package elreno.module.dimension.comment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.communications.Comment;
import com.melrera.elreno.fan360.communications.CommentRequest;
import com.melrera.elreno.fan360.communications.CommentResponse;
import com.melrera.elreno.fan360.enums.CustomerCommunicationStatusTypeCode;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.module.dimension.view.CommunicationExpandedActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.ElrenoError;
import elreno.service.retrofit.RetrofitCommunicationService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

/**
 * Screen for writing and sending a comment about the comment request held in mData, which the base
 * activity parses as a CommentRequest. createScreen hosts a CommentFormFragment that produces the
 * Comment, and the send menu item runs sendSelected in two passes. On the first pass it fetches
 * the latest request details, stores them in mUpdatedRequest through updateDataAndSend and calls
 * sendSelected again. On the second pass it checks the request is still valid and posts the
 * comment. A 404 on the refresh and a 403 on the send get specific messages; on success the
 * request is marked submitted and the activity finishes.
 */
public class CommentFormActivity extends CommunicationExpandedActivity<CommentRequest>
{
    /**
     * Query parameter name read from the launch URI into mSeasonId, which is passed on to the form
     * fragment.
     */
    public static final String EVENT_GROUP_ID = "eventGroupId";
    public static final String EVENT_ID = "mEventId";

    public String mSeasonId;

    private CommentFormFragment mCommentCardFragment;
    private CommentRequest mUpdatedRequest;

    @Override
    public void parseExtras(Bundle savedInstanceState)
    {
        super.parseExtras(savedInstanceState);

        // mSeasonId is only set when the activity is launched with a data URI; otherwise it stays
        // null.
        if (getIntent() != null && getIntent().getData() != null)
        {
            mSeasonId = getIntent().getData().getQueryParameter(EVENT_GROUP_ID);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.comment_action_bar_title);
        }
    }

    @Override
    public int getContentResourceID()
    {
        return R.layout.comment_form_activity;
    }

    @Override
    public String getGAScreenName()
    {
        return getString(R.string.ga_screen_feedback);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.comment_send_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.send)
        {
            sendSelected();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void sendSelected()
    {
        // First pass: with data present and no refreshed copy yet, the send waits for fresh
        // request details. Once mUpdatedRequest is set, later taps skip this fetch and go straight
        // to sending.
        if (mData != null && mUpdatedRequest == null)
        {
            // Progress shown here stays up across the refresh; it is hidden by the refresh failure
            // handler, by a null comment, or by the send's onComplete.
            showProgress();
            RetrofitCommunicationService service = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitCommunicationService.class);
            String customerId = ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId();
            service.getCommentRequestDetailsById(ElrenoConfig.organizationMnemonic(),
                customerId,
                mData.id,
                RetrofitFan360ServiceProvider.getCacheControlValue(false))
                .enqueue(ElrenoCallback.of(CommentRequest.class)
                    .onSuccess((call, response) -> updateDataAndSend(response.body()))
                    .onFailure((call, error) -> showUpdateFailedMessage(error)));

            // The send resumes from updateDataAndSend when the refresh succeeds.
            return;
        }

        // The fragment is only created when mData is non-null, so without data the tap does
        // nothing.
        if (mCommentCardFragment == null)
        {
            return;
        }

        Comment comment = mCommentCardFragment.getComment();

        // A null comment from the form ends the send, clearing the progress left from the refresh.
        if (comment == null)
        {
            hideProgress();
            return;
        }

        // Reaching this point with mData non-null means the first pass has already stored
        // mUpdatedRequest, so the validity check below has a request to look at.
        if (mData != null && !TextUtils.isEmpty(mData.id))
        {
            comment.commentRequestId = mData.id;

            // A request the refreshed details mark as no longer valid stops the comment from being
            // sent.
            if (!mUpdatedRequest.isValid())
            {
                hideProgress();
                ElrenoLogger.showPrettyError(CommentFormActivity.this, R.string.comment_error_no_longer_availalbe);
                return;
            }
        }

        showProgress();
        RetrofitCommunicationService service = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitCommunicationService.class);
        String customerId = ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId();

        service.sendComment(ElrenoConfig.organizationMnemonic(), customerId, comment)
            .enqueue(ElrenoCallback.of(CommentResponse.class)
                .onComplete((call) -> hideProgress())
                .onSuccess((call, response) -> showSuccessMessageAndClose(comment))
                .onFailure((call, error) -> showCommentSendFailedError(error)));
    }

    private void updateDataAndSend(CommentRequest newRequest)
    {
        mUpdatedRequest = newRequest;
        // Calls back into sendSelected; because mUpdatedRequest is now set, that call takes the
        // sending path instead of fetching again.
        sendSelected();
    }

    private void showUpdateFailedMessage(Throwable error)
    {
        hideProgress();
        if (error instanceof ElrenoError)
        {
            ElrenoError elrenoError = (ElrenoError) error;
            // A 404 on the refresh means the request is gone, so the user gets the
            // no-longer-available message instead of a generic error.
            if (elrenoError.getCode() == 404)
            {
                ElrenoLogger.showPrettyError(CommentFormActivity.this, elrenoError, R.string.comment_error_no_longer_availalbe);
                return;
            }
        }

        ElrenoLogger.showGenericError(CommentFormActivity.this, error);
    }

    private void showCommentSendFailedError(Throwable error)
    {
        if (error == null || !(error instanceof ElrenoError))
        {
            ElrenoLogger.showGenericError(CommentFormActivity.this, error);
        }
        else
        {
            ElrenoError elrenoError = (ElrenoError) error;
            // A 403 on send is shown as a comment limit: the event-specific wording when the
            // request has an eventId, otherwise the solicited-request wording.
            if (elrenoError.getCode() == 403)
            {
                if (mData != null && !TextUtils.isEmpty(mData.eventId))
                {
                    ElrenoLogger.showPrettyError(this, elrenoError, R.string.comment_form_limit_event);
                }
                else
                {
                    ElrenoLogger.showPrettyError(this, elrenoError, R.string.comment_form_limit_solicited);
                }
            }
            else
            {
                ElrenoLogger.showGenericError(CommentFormActivity.this, error);
            }
        }
    }


    private void showSuccessMessageAndClose(Comment comment)
    {
        // The callback can arrive after the user has left the screen, and then no message is
        // shown.
        if (isFinishing())
        {
            return;
        }
        // The sentiment key chooses the thank-you text; "negative", in any letter case, gets the
        // message for a bad experience.
        if (comment.sentiment.key.equalsIgnoreCase("negative"))
        {
            ElrenoLogger.showSuccess(CommentFormActivity.this, R.string.comment_success_message_bad);
        }
        else
        {
            ElrenoLogger.showSuccess(CommentFormActivity.this, R.string.comment_success_message_good);
        }

        if (mData != null)
        {
            // The held request is marked submitted in place before the activity finishes.
            mData.status = new ReferenceTerm<>(CustomerCommunicationStatusTypeCode.SUBMITTED);
        }

        finish();
    }

    @Override
    protected void createScreen()
    {
        if (mData != null)
        {
            mCommentCardFragment = CommentFormFragment.newInstance(mData, mSeasonId);
            // commitAllowingStateLoss lets the fragment be attached even if state has already been
            // saved, at the cost of losing this transaction if that state is restored.
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, mCommentCardFragment)
                .commitAllowingStateLoss();
        }
    }

    @Override
    protected Class<CommentRequest> getDataType()
    {
        return CommentRequest.class;
    }
}
