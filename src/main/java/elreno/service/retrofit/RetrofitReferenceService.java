/*
 * Retrofit endpoint that fetches the reference sets stored under a topology, a topography and a
 * key, all three sent as path segments.
 */
package elreno.service.retrofit;

import com.melrera.elreno.fan360.common.ReferenceSet;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface RetrofitReferenceService {

    @GET("/references/{topology}/{topography}/sets/{key}")
    Call<List<ReferenceSet>> getReferenceSet(@Path("topology") String topology, @Path("topography") String topography, @Path("key") String key);

}
