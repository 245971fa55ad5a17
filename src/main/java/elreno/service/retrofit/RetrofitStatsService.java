/*
 * Declares Retrofit endpoints that return ViewDescriptorConfig screens for statistics:
 * head-to-head for an event, standings, team player stats and a team lineup. Most methods take a
 * Cache-Control value chosen by the caller and send it as a request header, so each call decides
 * how the HTTP cache is used.
 */
package elreno.service.retrofit;

import com.melrera.elreno.fan360.config.ViewDescriptorConfig;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RetrofitStatsService {

    @GET("edge/organizations/{orgId}/events/{eventId}/headToHead")
    Call<ViewDescriptorConfig> getHeadToHead(
            @Path("orgId") String orgId,
            @Path("eventId") String eventId,
            @Header("Cache-Control") String cacheControl
    );

    /**
     * Retrofit leaves out any query parameter whose value is null, so standings can be filtered by
     * any mix of league, team and conference.
     */
    @GET("/edge/organizations/{orgMnemonic}/standings")
    Call<ViewDescriptorConfig> getStandings(
            @Path("orgMnemonic") String orgMnemonic,
            @Query("leagueId") String leagueId,
            @Query("teamId") String teamId,
            @Query("conferenceId") String conferenceId,
            @Header("Cache-Control") String cacheControl
    );

    @GET("/edge/organizations/{orgMnemonic}/teams/{teamId}/player-stats")
    Call<ViewDescriptorConfig> getTeamPlayerStatsForEvent(
            @Path("orgMnemonic") String orgMnemonic,
            @Path("teamId") String teamId,
            @Query("eventId") String eventId,
            @Header("Cache-Control") String cacheControl
    );

    @GET("edge/organizations/{orgMnem}/teams/{teamId}/events/{eventId}/lineup")
    Call<ViewDescriptorConfig> getLineupScreen(
            @Path("orgMnem") String orgMnemonic,
            @Path("teamId") String teamId,
            @Path("eventId") String eventId,
            @Query("clientId") String clientId
    );
}
