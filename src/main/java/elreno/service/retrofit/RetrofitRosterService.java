/*
 * Retrofit endpoint that fetches a team's roster view descriptor within an organization, sending
 * the caller's Cache-Control value as a request header.
 */
package elreno.service.retrofit;

import com.melrera.elreno.fan360.config.ViewDescriptorConfig;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface RetrofitRosterService {

    @GET("/edge/organizations/{orgId}/teams/{teamId}/roster")
    Call<ViewDescriptorConfig> getRoster(
            @Path("orgId") String orgId,
            @Path("teamId") String teamId,
            @Header("Cache-Control") String cacheControl
    );

}
