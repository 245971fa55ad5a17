/*
 * Retrofit endpoints for push notification setup. They register a device, list the organization's
 * topics and the topics one registration follows, subscribe or unsubscribe a list of topics,
 * remove the registration, and fetch a message. Subscription calls address a device by
 * organization and registration id in the path. The write calls return the raw body, so callers
 * learn only whether the request succeeded.
 */
package elreno.service.retrofit;

import com.melrera.elreno.fan360.push.Device;
import com.melrera.elreno.fan360.push.Message;
import com.melrera.elreno.fan360.push.Subscription;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * Devices are keyed by their push registration id, which carries the old and new ids on
 * registration.
 */
public interface RetrofitPushService {

    @POST("/organizations/devices")
    Call<ResponseBody> postDeviceRegistration(@Body Device device);

    @GET("/organizations/{orgMnem}/push-topics")
    Call<List<Subscription>> getAvailablePushTopics(@Path("orgMnem") String orgMnem);

    @GET("/organizations/{orgMnem}/devices/{registrationId}/subscriptions")
    Call<List<Subscription>> getSubscribedTopics(@Path("orgMnem") String orgMnem, @Path("registrationId") String registrationId);

    @POST("/organizations/{orgMnem}/devices/{registrationId}/subscriptions")
    Call<ResponseBody> postSubscribeToTopics(@Path("orgMnem") String orgMnem, @Path("registrationId") String registrationId, @Body List<Subscription> subscriptions);

    /**
     * A DELETE cannot carry the topic list, so unsubscribing posts it to its own resource.
     */
    @POST("/organizations/{orgMnem}/devices/{registrationId}/unsubscriptions")
    Call<ResponseBody> postUnsubscribeFromTopics(@Path("orgMnem") String orgMnem, @Path("registrationId") String registrationId, @Body List<Subscription> subscriptions);

    @DELETE("/organizations/{orgMnem}/devices/{registrationId}")
    Call<ResponseBody> deletePushRegistration(@Path("orgMnem") String orgMnem, @Path("registrationId") String registrationId);

    @GET
    Call<Message> getPushMessageFromUrl(@Url String url);

}
