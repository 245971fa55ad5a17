/*
 * Declares one Retrofit endpoint that fetches an organization's page screen configuration by page
 * type and sends a caller-chosen Cache-Control header with the request.
 */
package elreno.service.retrofit;

import com.melrera.elreno.fan360.config.ViewDescriptorConfig;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface RetrofitViewPageService {

    @GET("edge/organizations/{orgId}/page/{pageType}")
    Call<ViewDescriptorConfig> getViewPageConfigByType(
            @Path("orgId") String orgId,
            @Path("pageType") String pageType,
            @Header("Cache-Control") String cacheControl
    );

}
