/*
 * Retrofit endpoint that fetches a person's detail view descriptor within an organization, sending
 * the caller's Cache-Control value as a request header.
 */
package elreno.service.retrofit;

import com.melrera.elreno.fan360.config.ViewDescriptorConfig;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface RetrofitPeopleService {

    @GET("/edge/organizations/{orgId}/people/{personId}")
    Call<ViewDescriptorConfig> getPersonDetails(
            @Path("orgId") String orgId,
            @Path("personId") String personId,
            @Header("Cache-Control") String cacheControl
    );

}
