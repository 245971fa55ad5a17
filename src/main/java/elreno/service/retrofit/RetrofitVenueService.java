/*
 * Declares Retrofit endpoints for venues: the venue record, its addresses, its
 * organization-specific screen, its maps, and a map image asset. The asset call returns
 * VenueMapImage, so the Retrofit instance that creates this service needs a converter for that
 * type, such as VenueMapsConverterFactory.
 */
package elreno.service.retrofit;

import com.melrera.elreno.fan360.common.Address;
import com.melrera.elreno.fan360.config.ViewDescriptorConfig;
import com.melrera.elreno.fan360.venue.Venue;
import com.melrera.elreno.fan360.venue.VenueMap;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import elreno.module.venue.map.VenueMapImage;

public interface RetrofitVenueService {

    @GET("/venues/{venueId}")
    Call<Venue> getVenueById(
            @Path("venueId") String venueId
    );

    @GET("/venues/{venueId}/addresses")
    Call<List<Address>> getVenueAddresses(
            @Path("venueId") String venueId
    );

    @GET("/edge/organizations/{orgId}/venues/{venueId}")
    Call<ViewDescriptorConfig> getVenueForOrg(
            @Path("orgId") String orgId,
            @Path("venueId") String venueId,
            @Header("Cache-Control") String cacheControl
    );

    /**
     * A null lite flag or category key is left out of the query.
     */
    @GET("/venues/{venueId}/maps")
    Call<List<VenueMap>> getVenueMaps(
            @Path("venueId") String venueId,
            @Query("lite") Boolean liteVersion,
            @Query("categoryKey") String categoryKey
    );

    /**
     * Each entry of the map becomes its own query parameter, so these credentials travel in the
     * URL.
     */
    @GET("/api/asset/{assetId}/binary")
    Call<VenueMapImage> getVenueMapAssetById(
            @Path("assetId") String assetId,
            @QueryMap Map<String, String> cred
    );
}
