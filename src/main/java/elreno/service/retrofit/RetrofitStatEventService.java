package elreno.service.retrofit;

import com.melrera.fan360.GameCast;
import com.melrera.fan360.StatEvent;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Game stats and play-by-play differ by sport, so they come back raw and the caller parses them
 * with the sport's class (GenericElrenoCallback).
 */
public interface RetrofitStatEventService {

    @GET("/api/stats/events/{statEventId}")
    Call<StatEvent> getStatEvent(@Path("statEventId") String statEventId);

    @GET("/api/stats/events/{eventId}/game-stats")
    Call<ResponseBody> getGameStats(@Path("eventId") String eventId);

    @GET("/api/stats/events/{eventId}/gamecast")
    Call<GameCast> getGameCast(@Path("eventId") String eventId);

    @GET("/api/stats/events/{eventId}/play-by-play")
    Call<ResponseBody> getPlayByPlay(@Path("eventId") String eventId);

}
