package elreno.service.retrofit;

import com.melrera.elreno.fan360.googlemaps.ElrenoGoogleMap;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * The map lists come through RetrofitFan360ServiceProvider; getDynamicKmlFile goes through
 * RetrofitGoogleMapsServiceProvider, which has no converter, so it returns the raw body.
 */
public interface RetrofitGoogleMapsService {

    @GET("/organizations/{orgMnem}/google-maps")
    Call<List<ElrenoGoogleMap>> getGoogleMapsByOrg(@Path("orgMnem") String orgMnem);

    @GET("/organizations/{orgMnem}/google-maps/{mapId}")
    Call<ElrenoGoogleMap> getGoogleMapsById(@Path("orgMnem") String orgMnem, @Path("mapId") String mapId);

    @GET
    Call<ResponseBody> getDynamicKmlFile(@Url String externalLink);

}
