/*
 * Declares Retrofit endpoints for an organization's Twitter timeline and for favoriting,
 * retweeting and replying to a status. Only the timeline is parsed into model objects, and the
 * write calls return the raw ResponseBody.
 */
package elreno.service.retrofit;

import com.melrera.elreno.fan360.twitter.Tweet;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import elreno.module.media.twitter.TwitterFavoriteCreateType;

public interface RetrofitTwitterService {

    /**
     * sinceId and maxId bound the page of tweets, and a null argument is left out of the query, so
     * either bound can be dropped by passing null.
     */
    @GET("/organizations/{mnemonic}/twitter/timeline")
    Call<List<Tweet>> getTwitterTimeline(
            @Path("mnemonic") String orgMnemonic,
            @Query("since_id") String sinceId,
            @Query("max_id") String maxId,
            @Query("count") Integer count
    );

    @POST("/twitter/favorites/{createOrDestroy}")
    Call<ResponseBody> postFavorite(
            @Path("createOrDestroy") TwitterFavoriteCreateType favoriteType,
            @Query("id") String statusId
    );

    @POST("/twitter/status/retweet/{statusId}")
    Call<ResponseBody> postRetweet(
            @Path("statusId") String statusId
    );

    @POST("/twitter/status/update")
    Call<ResponseBody> postTextReply(
            @Query("text") String message,
            @Query("in_reply_to_status_id") String inReplyToStatusId
    );
}
