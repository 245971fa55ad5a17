package elreno.service.retrofit;

import com.melrera.elreno.fan360.config.ScheduleConfig;
import com.melrera.elreno.fan360.config.ViewDescriptorConfig;
import com.melrera.elreno.fan360.config.viewDescriptor.SoccerBoxScoreDescriptor;
import com.melrera.elreno.fan360.events.Event;
import com.melrera.elreno.fan360.events.TournamentEvent;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Paths without a leading slash resolve against the base URL path, and those with one resolve from
 * the host root.
 */
public interface RetrofitEventService {

    @GET("edge/organizations/{orgId}/events/{eventId}/boxscore")
    Call<SoccerBoxScoreDescriptor> getBoxScoreForEvent(@Path("orgId") String orgId, @Path("eventId") String eventId, @Header("Cache-Control") String cache);

    @GET("edge/organizations/{orgId}/events/{eventId}/details")
    Call<ViewDescriptorConfig> getDetailsForEvent(@Path("orgId") String orgId, @Path("eventId") String eventId, @Header("Cache-Control") String cache);

    /**
     * Retrieve an Event by Id.
     *
     * @param orgId   Organization ID
     * @param eventId Event ID
     * @return Event object for the given Event ID.
     */
    @GET("/organizations/{orgId}/events/{eventId}")
    Call<Event> getEventInfo(@Path("orgId") String orgId, @Path("eventId") String eventId);

    /**
     * Retrieve events by organization.
     *
     * @param orgId          Organization Id.
     * @param groupId        group id
     * @param includeRunning whether running events are included
     * @param startsAfter    only events starting after this date
     * @param startsBefore   only events starting before this date
     * @return list of events belonging to an organization
     */
    @GET("/organizations/{orgId}/events")
    Call<List<Event>> getEvents(@Path("orgId") String orgId,
                      @Query("groupId") String groupId,
                      @Query("includeRunning") Boolean includeRunning, @Query("startsAfter") String startsAfter, @Query("startsBefore") String startsBefore);

    /**
     * Keys come from EventSearchParams. A null map or a null value makes Retrofit throw.
     */
    @GET("/edge/organizations/{orgId}/schedule")
    Call<ScheduleConfig> getScheduleForOrg(@Path("orgId") String orgId, @QueryMap Map<String, String> queryParams, @Header("Cache-Control") String cache);

    /**
     * This is relative like the edge paths, but it returns a TournamentEvent from the api route.
     */
    @GET("api/event/{eventId}")
    Call<TournamentEvent> getTournamentEvent(@Path("eventId") String eventId);

    /**
     * These are only key names for getScheduleForOrg's query map. Unlike AssetParams, there is no
     * builder.
     */
    public class EventSearchParams {

        public static final String FILTER_FAVORITES = "favorites";
        public static final String LIMIT = "limit";
        public static final String PAGE_DIRECTION = "pageDirection";
        public static final String START_ID = "startId";

    }

}
