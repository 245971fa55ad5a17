/*
 * Declares the check-in endpoints: creating a fan check-in, updating its seat location, and
 * reading a journal page as a view descriptor.
 */
package elreno.service.retrofit;

import com.melrera.elreno.fan360.account.CheckIn;
import com.melrera.elreno.fan360.config.ViewDescriptorConfig;
import com.melrera.elreno.fan360.config.viewDescriptor.checkIn.SeatLocationWrapper;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface RetrofitCheckinService {

    @PUT("/edge/customers/{customerId}/checkins/{checkinId}")
    Call<ResponseBody> updateSeatLocation(@Path("customerId") String customerId, @Path("checkinId") String checkinId, @Body SeatLocationWrapper body);

    /**
     * Without a leading slash, Retrofit resolves this path against the base URL's path, whereas
     * the "/edge/..." form above starts from the host root.
     */
    @POST("edge/customers/{customerId}/checkins")
    Call<CheckIn.CheckInResponse> createFanCheckin(@Path("customerId") String customerId, @Body CheckIn body);

    @GET("edge/customers/{customerId}/journals/{journalId}")
    Call<ViewDescriptorConfig> getFanJournalPage(@Path("customerId") String customerId, @Path("journalId") String journalId);

}
