/*
 * Declares the endpoints for messages sent to a customer: offers and the orders placed on them,
 * ticket requests, comment requests and comments, informational messages, and polls and surveys.
 * Reads fetch one item by id, often with an optional Cache-Control header. Writes either submit
 * answers or PUT the updated item back.
 */
package elreno.service.retrofit;

import com.melrera.elreno.fan360.communications.Answer;
import com.melrera.elreno.fan360.communications.Comment;
import com.melrera.elreno.fan360.communications.CommentRequest;
import com.melrera.elreno.fan360.communications.CommentResponse;
import com.melrera.elreno.fan360.communications.Communication;
import com.melrera.elreno.fan360.communications.CommunicationFull;
import com.melrera.elreno.fan360.communications.InformationalMessage;
import com.melrera.elreno.fan360.communications.Offer;
import com.melrera.elreno.fan360.communications.Order;
import com.melrera.elreno.fan360.communications.PollQuestion;
import com.melrera.elreno.fan360.communications.SurveyQuestion;
import com.melrera.elreno.fan360.communications.TicketRequest;
import com.melrera.elreno.fan360.communications.TicketRequestResponse;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface RetrofitCommunicationService {

    /**
     * Placing an order returns only the raw ResponseBody, while createTicketRequest and
     * sendComment parse typed responses.
     */
    @POST("/organizations/{orgId}/customers/{acctId}/orders")
    Call<ResponseBody> createOrderForOffer(@Path("orgId") String orgId, @Path("acctId") String acctId, @Body Order body);

    @POST("/organizations/{orgId}/customers/{acctId}/ticket-requests")
    Call<TicketRequestResponse> createTicketRequest(@Path("orgId") String orgId, @Path("acctId") String acctId, @Body TicketRequest body);

    /**
     * Takes three path values in the same order as they appear in the URL, then the optional cache
     * header, which Retrofit omits when it is null.
     */
    @GET("/organizations/{org}/customers/{accountId}/comment-requests/{commId}")
    Call<CommentRequest> getCommentRequestDetailsById(@Path("org") String org, @Path("accountId") String accountId, @Path("commId") String commId, @Header("Cache-Control") String cache);

    /**
     * This comes from the fan-communications service keyed by account alone, with no organization
     * in the path, unlike the organization-scoped detail calls.
     */
    @GET("/fan-communications/accounts/{acctId}/communications/{commId}")
    Call<CommunicationFull> getCommunicationById(@Path("acctId") String acctId, @Path("commId") String commId);

    @GET("/edge/customers/{customerId}/communications/info-messages/{messageId}")
    Call<InformationalMessage> getMessageDetailsById(@Path("customerId") String customerId, @Path("messageId") String messageId, @Header("Cache-Control") String cache);

    @GET("/organizations/{org}/customers/{accountId}/offers/{offerId}")
    Call<Offer> getOfferDetailsById(@Path("org") String org, @Path("accountId") String accountId, @Path("offerId") String offerId, @Header("Cache-Control") String cache);

    /**
     * Here the poll id comes first and the account id second, the reverse of the URL order, so
     * callers must pass pollId first; getSurveyDetailsById follows the same order.
     */
    @GET("/fan-communications/accounts/{accountId}/communications/poll-questions/{pollId}")
    Call<PollQuestion> getPollDetailsById(@Path("pollId") String pollId, @Path("accountId") String accountId, @Header("Cache-Control") String cache);

    @GET("/fan-communications/accounts/{accountId}/communications/survey-questions/{surveyId}")
    Call<SurveyQuestion> getSurveyDetailsById(@Path("surveyId") String surveyId, @Path("accountId") String accountId, @Header("Cache-Control") String cache);

    @POST("/organizations/{orgId}/customers/{acctId}/comments")
    Call<CommentResponse> sendComment(@Path("orgId") String orgId, @Path("acctId") String acctId, @Body Comment body);

    /**
     * The answers are posted as a JSON array, and the updated PollQuestion is parsed from the
     * response.
     */
    @POST("/fan-communications/accounts/{acctId}/communications/poll-questions/{questionId}/answers")
    Call<PollQuestion> submitPollAnswer(@Path("acctId") String acctId, @Path("questionId") String questionId, @Body List<Answer> body);

    @POST("/fan-communications/accounts/{acctId}/communications/survey-questions/{questionId}/answers")
    Call<SurveyQuestion> submitSurveyAnswer(@Path("acctId") String acctId, @Path("questionId") String questionId, @Body List<Answer> body);

    @PUT("/organizations/{orgId}/customers/{acctId}/comment-requests/{commentId}")
    Call<ResponseBody> updateCommentRequest(@Path("orgId") String orgId, @Path("acctId") String acctId, @Path("commentId") String commentId, @Body CommentRequest body);

    /**
     * Reads come back as CommunicationFull, but this update takes the plain Communication model as
     * its body.
     */
    @PUT("/fan-communications/accounts/{acctId}/communications/{commId}")
    Call<ResponseBody> updateCommunication(@Path("acctId") String acctId, @Path("commId") String commId, @Body Communication body);

    @PUT("/organizations/{orgId}/customers/{acctId}/messages/{messageId}")
    Call<ResponseBody> updateInfoMessage(@Path("orgId") String orgId, @Path("acctId") String acctId, @Path("messageId") String messageId, @Body InformationalMessage body);

    @PUT("/organizations/{orgId}/customers/{acctId}/offers/{offerId}")
    Call<ResponseBody> updateOffer(@Path("orgId") String orgId, @Path("acctId") String acctId, @Path("offerId") String offerId, @Body Offer body);

}
