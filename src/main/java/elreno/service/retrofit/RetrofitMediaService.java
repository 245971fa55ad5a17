/*
 * Declares endpoints for brand media: galleries, stories and videos by mnemonic, either one item
 * by id or in pages. A full-URL fetch returns playlist text.
 */
package elreno.service.retrofit;

import com.melrera.fan360.GalleryContent;
import com.melrera.fan360.MediaFull;
import com.melrera.fan360.StoryContent;
import com.melrera.fan360.VideoContent;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface RetrofitMediaService {

    @GET("api/brand/{mnemonic}/content/galleries/{galleryId}")
    Call<GalleryContent> getContentForGallery(@Path("mnemonic") String mnemonic, @Path("galleryId") String galleryId, @Header("Cache-Control") String cache);

    @GET("api/brand/{mnemonic}/content/stories/{storyId}")
    Call<StoryContent> getContentForStory(@Path("mnemonic") String mnemonic, @Path("storyId") String storyId, @Header("Cache-Control") String cache);

    @GET("api/brand/{mnemonic}/content/videos/{videoId}")
    Call<VideoContent> getContentForVideo(@Path("mnemonic") String mnemonic, @Path("videoId") String videoId, @Header("Cache-Control") String cache);

    /**
     * start carries the page argument and limit the page size, and both are primitives, so they
     * are always sent.
     */
    @GET("/api/brand/{mnemonic}/content/galleries")
    Call<List<GalleryContent>> getGalleries(@Path("mnemonic") String mnemonic, @Query("start") int page, @Query("limit") int limit);

    /**
     * Longitude goes to lng and latitude to lat, in that argument order.
     */
    @GET("/api/brand/{mnemonic}/content/full")
    Call<List<MediaFull>> getMediaFulls(@Path("mnemonic") String mnemonic, @Query("lng") double longitude, @Query("lat") double latitude, @Query("start") int page, @Query("limit") int limit);

    @GET
    Call<String> getPlaylistContent(@Url String url);

    @GET("/api/brand/{mnemonic}/content/stories")
    Call<List<StoryContent>> getStories(@Path("mnemonic") String mnemonic, @Query("start") int page, @Query("limit") int limit);

    /**
     * Videos take the same location and paging parameters as getMediaFulls.
     */
    @GET("/api/brand/{mnemonic}/content/videos")
    Call<List<VideoContent>> getVideos(@Path("mnemonic") String mnemonic, @Query("lng") double longitude, @Query("lat") double latitude, @Query("start") int page, @Query("limit") int limit);

}
