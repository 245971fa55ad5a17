/*
 * Declares endpoints that read organization configuration keyed by an organization mnemonic and a
 * config type. The live calls use the /edge configs path, and the older configValues calls return
 * lists of wrappers.
 */
package elreno.service.retrofit;

import com.melrera.elreno.fan360.config.AutoCheckInConfig;
import com.melrera.elreno.fan360.config.ConfigTypeCode;
import com.melrera.elreno.fan360.config.ConfigWrapper;
import com.melrera.elreno.fan360.config.SubOrgConfig;
import com.melrera.elreno.fan360.config.TabListConfig;
import com.melrera.elreno.fan360.config.TermsConfig;
import com.melrera.elreno.fan360.config.ViewDescriptorConfig;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RetrofitConfigService {

    @GET("/edge/organizations/{orgMnem}/configs/AUTO_CHECK_IN")
    Call<ConfigWrapper<AutoCheckInConfig>> getAutoCheckInConfig(@Path("orgMnem") String orgMnem);

    /**
     * This hits the same URL as getTabConfigByType but adds league, team and conference filters;
     * null strings are dropped, while the primitive boolean is always sent.
     */
    @GET("/edge/organizations/{orgMnem}/configs/{configType}")
    Call<ConfigWrapper<TabListConfig>> getStatsScreenTabConfigByType(@Path("orgMnem") String orgMnem, @Path("configType") ConfigTypeCode configType, @Query("leagueId") String leagueId, @Query("teamId") String teamId, @Query("conferenceOnly") boolean conferenceOnly);

    /**
     * The enum path value is written with its toString(), and a null eventId leaves the query off.
     */
    @GET("/edge/organizations/{orgMnem}/configs/{configType}")
    Call<ConfigWrapper<TabListConfig>> getTabConfigByType(@Path("orgMnem") String orgMnem, @Path("configType") ConfigTypeCode configType, @Query("eventId") String eventId);

    /**
     * A fixed query is set in the annotation, so the type code here needs no argument.
     */
    @Deprecated
    @GET("/configurations/organization/{orgMnem}/configValues?typeCd=RELATED_ORGS")
    Call<List<ConfigWrapper<SubOrgConfig>>> getSubOrgConfig(@Path("orgMnem") String orgMnem);

    @Deprecated
    @GET("/configurations/organization/{orgMnem}/configValues")
    Call<List<ConfigWrapper<TabListConfig>>> getTabsConfigByType(@Path("orgMnem") String orgMnem, @Query("typeCd") ConfigTypeCode type);

    @Deprecated
    @GET("/configurations/organization/{orgMnem}/configValues?typeCd=TERMS_OF_SERVICE")
    Call<List<ConfigWrapper<TermsConfig>>> getTermsConfig(@Path("orgMnem") String orgMnem);

    @Deprecated
    @GET("/configurations/organization/{orgMnem}/configValues")
    Call<List<ConfigWrapper<ViewDescriptorConfig>>> getViewDescriptorConfigByType(@Path("orgMnem") String orgMnem, @Query("typeCd") ConfigTypeCode type);

}
