/*
 * Fetches one page of photo galleries for the organization and feeds it into the base fragment's
 * paging list. The gallery reply is converted to MediaFull items and handed to the base callback,
 * so paging, refresh and empty-state handling all stay in the base class.
 */
package elreno.module.media.news;

import android.os.Bundle;

import com.melrera.fan360.GalleryContent;
import com.melrera.fan360.MediaFull;
import com.melrera.elreno.core.R;

import java.util.List;

import retrofit2.Response;

import elreno.service.retrofit.RetrofitMediaService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

import static elreno.java8.ElrenoCollectors.toList;
import static elreno.java8.ElrenoStream.of;
import static elreno.service.retrofit.callback.ElrenoCallback.ofList;

public class MediaGalleriesTabFragment extends BaseMediaRecyclerTabFragment {

    @Override
    int getNoDataImageResource() {
        return R.drawable.media_no_photos_icon;
    }

    @Override
    void loadMedia(ElrenoCallback<List<MediaFull>> elrenoCallback, int offset, int limit) {
        // Each GalleryContent is wrapped with the MediaFull constructor and repackaged as a
        // successful Response. The call argument is null because the base callback reads only the
        // response body or the throwable.
        RetrofitFan360ServiceProvider
                .getRetrofitServiceForClass(RetrofitMediaService.class)
                .getGalleries(getOrgMnemonic(), offset, limit)
                .enqueue(ofList(GalleryContent.class)
                        .onSuccess((call, response) -> elrenoCallback.onResponse(null,
                                Response.success(
                                        of(response.body())
                                                .map(MediaFull::new)
                                                .collect(toList()))))
                        .onFailure((call, throwable) -> elrenoCallback.onFailure(null, throwable)));
    }

    /**
     * The mnemonic goes into the fragment arguments under ORG_MNEMONIC, where the base class's
     * parseArguments reads it back for getOrgMnemonic.
     */
    public static MediaGalleriesTabFragment newInstance(String orgMnemonic) {
        MediaGalleriesTabFragment fragment = new MediaGalleriesTabFragment();

        Bundle args = new Bundle();
        args.putString(ORG_MNEMONIC, orgMnemonic);

        fragment.setArguments(args);

        return fragment;
    }
}
