package elreno.service.retrofit;

import com.melrera.fan360.ConferenceFull;
import com.melrera.fan360.LeagueFull;
import com.melrera.fan360.stats.Week;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Null query values are left out. The raw bodies are parsed by the caller with a sport's class.
 */
public interface RetrofitLeagueService {

    @GET("/api/stats/leagues/{leagueId}")
    Call<LeagueFull> getLeague(@Path("leagueId") String leagueId);

    @GET("/api/stats/conferences/{conferenceId}")
    Call<ConferenceFull> getConference(@Path("conferenceId") String conferenceId);

    @GET("/api/stats/leagues/{leagueId}/team-stats")
    Call<ResponseBody> getTeamStatsByLeague(@Path("leagueId") String leagueId, @Query("conferenceId") String conferenceId, @Query("summary") boolean summary);

    /**
     * The date is in the Fan360 format (RetrofitFan360ServiceProvider.getFan360FormattedDate).
     */
    @GET("/api/stats/leagues/{leagueId}/weeks")
    Call<List<Week>> getWeeksForLeague(@Path("leagueId") String leagueId, @Query("date") String date);

    @GET("/api/stats/leagues/{leagueId}/events")
    Call<ResponseBody> getLeagueEvents(@Path("leagueId") String leagueId, @Query("conferenceId") String conferenceId, @Query("season") String season, @Query("week") String week);

    /**
     * Each id is sent as its own eventIds parameter.
     */
    @GET("/api/stats/leagues/{leagueId}/game-stats")
    Call<ResponseBody> getGameStatsForLeague(@Path("leagueId") String leagueId, @Query("eventIds") List<String> eventIds);

}
