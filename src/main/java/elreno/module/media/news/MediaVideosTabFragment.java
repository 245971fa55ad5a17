/*
 * Loads one page of videos for the organization and sends the device location along with the
 * paging window. The reply arrives as VideoContent, which is wrapped into MediaFull items and
 * delivered to the base callback. The base fragment then decides whether to append, replace, mark
 * the end or show the empty view.
 */
package elreno.module.media.news;

import android.location.Location;
import android.os.Bundle;

import com.melrera.fan360.MediaFull;
import com.melrera.fan360.VideoContent;
import com.melrera.elreno.core.R;

import java.util.List;

import retrofit2.Response;

import elreno.ElrenoProxy;
import elreno.manager.LocalLocationManager;
import elreno.service.retrofit.RetrofitMediaService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

import static elreno.java8.ElrenoCollectors.toList;
import static elreno.java8.ElrenoStream.of;
import static elreno.service.retrofit.callback.ElrenoCallback.ofList;

public class MediaVideosTabFragment extends BaseMediaRecyclerTabFragment {

    @Override
    int getNoDataImageResource() {
        return R.drawable.media_no_videos_icon;
    }

    @Override
    void loadMedia(ElrenoCallback<List<MediaFull>> elrenoCallback, int offset, int limit) {
        // Both coordinates default to 0 and are sent as they are when no location manager exists
        // or it reports no current location.
        double longitude = 0;
        double latitude = 0;

        LocalLocationManager localLocationManager = ElrenoProxy.getInstance().getLocalLocationManager();
        Location myLoc;
        if (localLocationManager != null && ((myLoc = localLocationManager.getCurrentLocation()) != null)){
            longitude = myLoc.getLongitude();
            latitude = myLoc.getLatitude();
        }

        // One MediaFull is produced per VideoContent, so a reply shorter than the limit still lets
        // the base class mark the end of the list. The call argument is null since the base
        // callback never reads it.
        RetrofitFan360ServiceProvider
                .getRetrofitServiceForClass(RetrofitMediaService.class)
                .getVideos(getOrgMnemonic(), longitude, latitude, offset, limit)
                .enqueue(ofList(VideoContent.class)
                        .onSuccess((call, response) -> elrenoCallback.onResponse(null,
                                Response.success(
                                        of(response.body())
                                                .map(MediaFull::new)
                                                .collect(toList()))))
                        .onFailure((call, throwable) -> elrenoCallback.onFailure(null, throwable)));
    }

    public static MediaVideosTabFragment newInstance(String orgMnemonic) {
        MediaVideosTabFragment fragment = new MediaVideosTabFragment();

        Bundle args = new Bundle();
        args.putString(ORG_MNEMONIC, orgMnemonic);

        fragment.setArguments(args);

        return fragment;
    }
}
