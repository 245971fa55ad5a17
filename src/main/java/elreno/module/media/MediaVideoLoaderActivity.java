package elreno.module.media;

import android.os.Bundle;

import com.melrera.fan360.VideoContent;

/**
 * Loads a Media Video whose ID is given in the intent data.
 * This allows us to push into specific videos via a video id.
 */
public class MediaVideoLoaderActivity extends BaseMediaLoaderActivity<VideoContent>
        implements retrofit2.Callback<VideoContent> {
    @Override
    public void parseExtras(Bundle bundle) {
        super.parseExtras(bundle);
        // Without intent data there is no video id to read, so the activity finishes with an error
        // instead of loading.
        if (getIntent() != null && getIntent().getData() != null){
            // A missing videoId parameter yields a null id.
            setId(getIntent().getData().getQueryParameter("videoId"));
        } else {
            finishWithError();
        }
    }

    @Override
    public Class<VideoContent> getType() {
        return VideoContent.class;
    }
}
