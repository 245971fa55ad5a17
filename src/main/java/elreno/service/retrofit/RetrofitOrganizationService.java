/*
 * Declares the Retrofit endpoints for organization data: user locations posted per account, the
 * organization record and its zones, the navigation configuration, and screen prompts that are
 * read and updated per customer. Each method only builds a Call, and nothing is sent until the
 * caller executes or enqueues it. The response is converted by whatever converters the owning
 * Retrofit instance registers.
 */
package elreno.service.retrofit;

import com.melrera.elreno.fan360.common.Location;
import com.melrera.elreno.fan360.config.MainElrenoConfig;
import com.melrera.elreno.fan360.config.screen.ScreenPromptDescriptor;
import com.melrera.elreno.fan360.organization.Organization;
import com.melrera.elreno.fan360.organization.UserLocation;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface RetrofitOrganizationService {

    /**
     * Paths that start with a slash resolve from the host root and drop any path in the base URL,
     * while the edge paths below have no slash and resolve relative to it.
     */
    @POST("/organizations/accounts/{accountId}/user-locations")
    Call<ResponseBody> putUserLocation(
            @Path("accountId") String acctId,
            @Body UserLocation location
    );

    @GET("/organizations/{orgMnemonic}")
    Call<Organization> getOrganization(
            @Path("orgMnemonic") String orgMnemonic
    );

    @GET("/organizations/{orgMnemonic}/zones")
    Call<List<Location>> getZonesForOrganization(
            @Path("orgMnemonic") String orgMnemonic
    );

    @GET("edge/organizations/{orgMnem}/config")
    Call<MainElrenoConfig> getNavigationConfigForOrg(
            @Path("orgMnem") String orgMnemonic
    );

    @GET("edge/customers/{customerId}/prompts/{promptId}")
    Call<ScreenPromptDescriptor> getScreenPromptById(
            @Path("customerId") String customerId,
            @Path("promptId") String promptId,
            @QueryMap Map<String, String> context
    );

    @PUT("edge/customers/{customerId}/prompts/{promptId}")
    Call<ResponseBody> updateScreenPrompt(
            @Path("customerId") String customerId,
            @Path("promptId") String promptId,
            @Body ScreenPromptDescriptor descriptor
    );
}
