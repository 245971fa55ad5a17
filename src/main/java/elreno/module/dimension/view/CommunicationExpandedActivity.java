/*
 * Loads one communication of type T and hands it to the subclass's createScreen. parseExtras takes
 * the id from the extras or from the intent's data URI. onPostCreate either shows data already
 * held or starts the fetch, and the activity itself is the Retrofit callback. On success it stores
 * the body, asks the server to mark it read when it isn't already, and builds the screen. A 410 or
 * any other failure shows a message and finishes; update refetches even when data is held.
 */
package elreno.module.dimension.view;

import android.os.Bundle;
import android.text.TextUtils;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.communications.CommentRequest;
import com.melrera.elreno.fan360.communications.Communication;
import com.melrera.elreno.fan360.communications.InformationalMessage;
import com.melrera.elreno.fan360.communications.Offer;
import com.melrera.elreno.fan360.communications.PollQuestion;
import com.melrera.elreno.fan360.communications.SurveyQuestion;
import com.melrera.elreno.fan360.enums.CustomerCommunicationStatusTypeCode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitCommunicationService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public abstract class CommunicationExpandedActivity<T extends Communication> extends ModuleActivity implements Callback<T> {

    /**
     * Serves as both the extras key and the query parameter name read from a data URI.
     */
    public static final String COMMUNICATION_ID = "id";

    protected String mCommunicationId;
    protected T mData;

    /**
     * Picks the service endpoint in queryCommunicationById; returning null means no fetch is made.
     */
    protected abstract Class<T> getDataType();

    protected abstract void createScreen();

    private void queryCommunicationById() {
        queryCommunicationById(false);
    }

    /**
     * force lets update refetch while mData is set; the id comes from mCommunicationId when
     * present, else from the loaded data. Without a type, or with neither id nor data, nothing
     * happens; only a missing customer id shows an error and closes the screen.
     */
    private void queryCommunicationById(boolean force) {
        Class<T> type = getDataType();
        String currentCustomerId = ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId();
        if (type != null && (mData == null || force) && !TextUtils.isEmpty(currentCustomerId) &&
                (!TextUtils.isEmpty(mCommunicationId) || mData != null)) {
            RetrofitCommunicationService retrofitCommunicationService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitCommunicationService.class);
            String organizationId = ElrenoConfig.organizationMnemonic();
            String communicationId = !TextUtils.isEmpty(mCommunicationId)? mCommunicationId : mData.id;
            showProgress();

            String cacheControl = RetrofitFan360ServiceProvider.getCacheControlValue(false);
            // Each branch casts this to the Callback for the class getDataType returned, which
            // lines up only because T is that class.
            if (type.equals(InformationalMessage.class)) {
                retrofitCommunicationService.getMessageDetailsById(currentCustomerId, communicationId, cacheControl).enqueue((Callback<InformationalMessage>) this);
            } else if (type.equals(CommentRequest.class)) {
                retrofitCommunicationService.getCommentRequestDetailsById(organizationId, currentCustomerId, communicationId, cacheControl).enqueue((Callback<CommentRequest>) this);
            } else if (type.equals(Offer.class)) {
                retrofitCommunicationService.getOfferDetailsById(organizationId, currentCustomerId, communicationId, cacheControl).enqueue((Callback<Offer>) this);
            } else if (type.equals(PollQuestion.class)) {
                retrofitCommunicationService.getPollDetailsById(communicationId, currentCustomerId, cacheControl).enqueue((Callback<PollQuestion>) this);
            } else if (type.equals(SurveyQuestion.class)) {
                retrofitCommunicationService.getSurveyDetailsById(communicationId, currentCustomerId, cacheControl).enqueue((Callback<SurveyQuestion>) this);
            }
        } else if (TextUtils.isEmpty(currentCustomerId)) {
            // User isn't authorized. Error and don't try to query.
            ElrenoLogger.showPrettyError(this, R.string.communication_unauthorized_push_message);
            finish();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (mData != null) {
            createScreen();
        } else {
            queryCommunicationById();
        }
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);

        if (extras != null && extras.containsKey(COMMUNICATION_ID)) {
            mCommunicationId = extras.getString(COMMUNICATION_ID);
        }

        // A data URI overrides the extra and sets the id to null when the URI has no id parameter.
        if (getIntent() != null && getIntent().getData() != null) {
            mCommunicationId = getIntent().getData().getQueryParameter(COMMUNICATION_ID);
        }
    }

    // REST

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Responses that arrive after the activity started finishing are dropped.
        if (!isFinishing()) {
            hideProgress();
            if (response.isSuccessful()) {
                mData = response.body();

                // update status to read
                if (!CustomerCommunicationStatusTypeCode.READ.equals(mData.status.key)) {
                    String organizationId = ElrenoConfig.organizationMnemonic();
                    String currentCustomerId = ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId();
                    RetrofitCommunicationService retrofitCommunicationService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitCommunicationService.class);
                    CustomerCommunicationStatusTypeCode status = CustomerCommunicationStatusTypeCode.READ;
                    if (CustomerCommunicationStatusTypeCode.UNREAD.equals(mData.status.key)) {
                        // A Communication is built only to take its READ status object.
                        mData.status = new Communication(mData.id, status).status;
                    }
                    if (mData instanceof Offer) {
                        retrofitCommunicationService.updateOffer(organizationId, currentCustomerId, mData.id, (Offer) mData)
                                .enqueue(ElrenoCallback.empty());
                    } else if (mData instanceof CommentRequest) {
                        retrofitCommunicationService.updateCommentRequest(organizationId, currentCustomerId, mData.id, (CommentRequest) mData)
                                .enqueue(ElrenoCallback.empty());
                    } else {
                        retrofitCommunicationService.updateCommunication(currentCustomerId, mData.id, new Communication(mData.id, status))
                                .enqueue(ElrenoCallback.empty());
                    }
                }

                // The screen is built at once, without waiting for the status update.
                createScreen();
            } else {
                if (response.code() == 410) {
                    // The communication has expired.
                    ElrenoLogger.showDebugMessage(this, response);
                    ElrenoLogger.showInfo(this, R.string.communication_detail_load_expired);
                    finish();
                } else {
                    ElrenoLogger.showDebugMessage(this, response);
                    // Other HTTP errors go through onFailure with a null throwable, so they show
                    // the generic error and close the screen.
                    onFailure(call, null);
                }
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (!isFinishing()) {
            ElrenoLogger.showGenericError(this, t);
            finish();
        }
    }

    @Override
    public void update() {
        queryCommunicationById(true);
    }

}
