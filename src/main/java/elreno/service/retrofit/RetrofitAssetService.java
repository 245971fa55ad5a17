/*
 * Declares endpoints for binary assets and fan camera images: deleting, creating and uploading
 * image binaries, fetching an asset's binary with sizing options, and listing overlays.
 * AssetParams builds the query map that getAssetById expects.
 */
package elreno.service.retrofit;

import com.melrera.fan360.ContentAsset;
import com.melrera.fan360.ImageCropType;
import com.melrera.elreno.fan360.content.Image;
import com.melrera.elreno.fan360.content.ImageResponse;
import com.melrera.elreno.fan360.fancam.FanCamOverlay;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface RetrofitAssetService {

    @DELETE("/fan-content/accounts/{accountId}/images/{imageId}")
    Call<ResponseBody> deleteFancamImage(@Path("accountId") String accountId, @Path("imageId") String imageId);

    /**
     * Each options entry becomes one query parameter, and Retrofit rejects a null key or value in
     * the map.
     */
    @GET("/api/asset/{assetId}/binary")
    Call<ResponseBody> getAssetById(@Path("assetId") String assetId, @QueryMap Map<String, String> options);

    @GET("/fan-content/organizations/{orgId}/overlays")
    Call<List<FanCamOverlay>> getFancamOverlays(@Path("orgId") String orgId);

    /**
     * The RequestBody is sent as the caller built it, with its own media type, and no converter is
     * applied.
     */
    @PUT("/fan-content/accounts/{accountId}/images/{imageId}/binary")
    Call<ResponseBody> updateImageBinary(@Path("accountId") String accountId, @Path("imageId") String imageId, @Body RequestBody requestBody);

    @POST("/api/asset")
    Call<ContentAsset> createAsset(@Body RequestBody requestBody);

    @POST("/fan-content/accounts/{accountId}/images")
    Call<ImageResponse> createImage(@Path("accountId") String accountId, @Body Image body);

    class AssetParams {
        public static final String CROP_TYPE = "imageCroppingStrategy";
        public static final String IMAGE_HEIGHT = "maxImageHeight";
        public static final String IMAGE_WIDTH = "maxImageWidth";

        /**
         * Builds the three sizing parameters; a null type throws on toString(), and because a
         * HashMap is used the order of the query parameters is not fixed.
         */
        public static Map<String, String> generate(int width, int height, ImageCropType type) {
            Map<String, String> queryMap = new HashMap<>();
            queryMap.put(IMAGE_WIDTH, String.valueOf(width));
            queryMap.put(IMAGE_HEIGHT, String.valueOf(height));
            queryMap.put(CROP_TYPE, type.toString());
            return queryMap;
        }

        /**
         * A square request: generate(300) gives maxImageWidth=300, maxImageHeight=300 and
         * imageCroppingStrategy set to CENTER.toString().
         */
        public static Map<String, String> generate(int width) {
            return generate(width, width);
        }

        public static Map<String, String> generate(int width, int height) {
            return generate(width, height, ImageCropType.CENTER);
        }
    }

}
