/*
 * Retrofit interface for fetching an organization's current channel. The caller's Cache-Control
 * value is sent as a header, and a null value leaves the header out.
 */
package elreno.service.retrofit;

import com.melrera.elreno.fan360.ccast.CCastChannel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface RetrofitCCastService {

    @GET("/edge/organizations/{orgMnem}/ccast/current")
    Call<CCastChannel> getCurrentCCastChannel(@Path("orgMnem") String orgMnem, @Header("Cache-Control") String cache);

}
