/*
 * Retrofit endpoints for team data: a single team and its full record, stat summaries and
 * per-event stats, and the team lists of a league, a conference or a division. The per-event calls
 * put both the team id and the event id in the path, and every stats call returns the raw body.
 */
package elreno.service.retrofit;

import com.melrera.fan360.Team;
import com.melrera.fan360.TeamFull;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The ...Generic variants share their path with the typed ones and return the raw body, for
 * callers that parse it with a class chosen at run time.
 */
public interface RetrofitTeamService {

    @GET("/api/stats/teams/{teamId}")
    Call<Team> getTeam(@Path("teamId") String teamId);

    @GET("/api/stats/teams/{teamId}")
    Call<ResponseBody> getTeamGeneric(@Path("teamId") String teamId);

    @GET("/api/stats/teams/{teamId}/full")
    Call<TeamFull> getTeamFull(@Path("teamId") String teamId);

    @GET("/api/stats/teams/{teamId}/full")
    Call<ResponseBody> getTeamFullGeneric(@Path("teamId") String teamId);

    @GET("/api/stats/teams/{teamId}/stats-summary")
    Call<ResponseBody> getTeamStatsSummary(@Path("teamId") String teamId);

    @GET("/api/stats/teams/{teamId}/events/{eventId}/stats")
    Call<ResponseBody> getTeamEventStats(@Path("teamId") String teamId, @Path("eventId") String eventId);

    @GET("/api/stats/teams/{teamId}/events/{eventId}/stats-summary")
    Call<ResponseBody> getTeamEventStatsSummary(@Path("teamId") String teamId, @Path("eventId") String eventId);

    /**
     * The three list calls start from the league, conference or division path rather than from a
     * team, and return typed Team lists.
     */
    @GET("/api/stats/leagues/{leagueId}/teams")
    Call<List<Team>> getTeamsForLeague(@Path("leagueId") String leagueId);

    @GET("/api/stats/conferences/{conferenceId}/teams")
    Call<List<Team>> getTeamsForConference(@Path("conferenceId") String conferenceId);

    @GET("/api/stats/divisions/{divisionId}/teams")
    Call<List<Team>> getTeamsForDivision(@Path("divisionId") String divisionId);

}
