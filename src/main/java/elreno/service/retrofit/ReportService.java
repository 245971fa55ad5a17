/*
 * Retrofit interface for reporting a photo. The organization and photo ids fill the path, and the
 * body is serialized by the configured converter. The raw response body comes back unconverted.
 */
package elreno.service.retrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import elreno.domain.ReportPhotoBody;

public interface ReportService {

    @POST("/fan-content/organizations/{orgMnem}/images/{photoId}/reports")
    Call<ResponseBody> postReportPhoto(@Path("orgMnem") String orgMnem, @Path("photoId") String photoId, @Body ReportPhotoBody body);

}
