/*
 * Retrofit endpoints for player statistics: one player's full stats or summary, and the summaries
 * of every player on a team. Each of the three requests comes as an overloaded pair. The
 * one-argument form uses the general path, and the two-argument form adds an event id to the path
 * to narrow the result to that event.
 */
package elreno.service.retrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Player stats differ by sport, so every call returns the raw body for GenericElrenoCallback.
 */
public interface RetrofitPlayerService {

    @GET("/api/stats/players/{playerId}/stats")
    Call<ResponseBody> getPlayerStats(@Path("playerId") String playerId);

    @GET("/api/stats/players/{playerId}/events/{eventId}/stats")
    Call<ResponseBody> getPlayerStats(@Path("playerId") String playerId, @Path("eventId") String eventId);

    @GET("/api/stats/players/{playerId}/stats-summary")
    Call<ResponseBody> getPlayerStatsSummary(@Path("playerId") String playerId);

    @GET("/api/stats/players/{playerId}/events/{eventId}/stats-summary")
    Call<ResponseBody> getPlayerStatsSummary(@Path("playerId") String playerId, @Path("eventId") String eventId);

    @GET("/api/stats/teams/{teamId}/player-stats-summaries")
    Call<ResponseBody> getPlayerStatsSummaryList(@Path("teamId") String teamId);

    @GET("/api/stats/teams/{teamId}/events/{eventId}/player-stats-summaries")
    Call<ResponseBody> getPlayerStatsSummaryList(@Path("teamId") String teamId, @Path("eventId") String eventId);

}
