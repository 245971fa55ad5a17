/*
 * Loads headline media for the organization and sends the device location with each request when
 * one is known. The service already returns MediaFull items, so the base callback is enqueued
 * directly with no conversion.
 */
package elreno.module.media.news;

import android.location.Location;
import android.os.Bundle;

import com.melrera.fan360.MediaFull;
import com.melrera.elreno.core.R;

import java.util.List;

import elreno.ElrenoProxy;
import elreno.manager.LocalLocationManager;
import elreno.service.retrofit.RetrofitMediaService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class MediaHeadlinesTabFragment extends BaseMediaRecyclerTabFragment {

    @Override
    int getNoDataImageResource() {
        return R.drawable.media_no_news_icon;
    }

    @Override
    void loadMedia(ElrenoCallback<List<MediaFull>> elrenoCallback, int offset, int limit) {
        // These stay 0 when there is no location manager or it has no current location, so the
        // request is still sent, with zero coordinates.
        double longitude = 0;
        double latitude = 0;

        LocalLocationManager localLocationManager = ElrenoProxy.getInstance().getLocalLocationManager();
        Location myLoc;
        // The assignment inside the condition runs only after the manager's null check passes, so
        // getCurrentLocation is never called on null.
        if (localLocationManager != null && ((myLoc = localLocationManager.getCurrentLocation()) != null)){
            longitude = myLoc.getLongitude();
            latitude = myLoc.getLatitude();
        }

        RetrofitFan360ServiceProvider
                .getRetrofitServiceForClass(RetrofitMediaService.class)
                .getMediaFulls(getOrgMnemonic(), longitude, latitude, offset, limit)
                .enqueue(elrenoCallback);
    }

    /**
     * The mnemonic stored here is what getOrgMnemonic supplies to getMediaFulls on every page
     * request.
     */
    public static MediaHeadlinesTabFragment newInstance(String orgMnemonic) {
        MediaHeadlinesTabFragment fragment = new MediaHeadlinesTabFragment();

        Bundle args = new Bundle();
        args.putString(ORG_MNEMONIC, orgMnemonic);

        fragment.setArguments(args);

        return fragment;
    }
}
