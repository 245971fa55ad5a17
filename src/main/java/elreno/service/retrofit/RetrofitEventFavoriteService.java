/*
 * Retrofit interface that adds and removes a customer's favorite events. Adding posts the favorite
 * as the body, and deleting names the event in the path. Both return the raw response body.
 */
package elreno.service.retrofit;

import com.melrera.elreno.fan360.events.EventFavorite;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RetrofitEventFavoriteService {

    @POST("/edge/customers/{customerId}/favorite-events")
    Call<ResponseBody> addFavoriteEvent(@Path("customerId") String customerId, @Body EventFavorite body);

    @DELETE("/edge/customers/{customerId}/favorite-events/{eventId}")
    Call<ResponseBody> deleteFavoriteEvent(@Path("customerId") String customerId, @Path("eventId") String eventId);

}
