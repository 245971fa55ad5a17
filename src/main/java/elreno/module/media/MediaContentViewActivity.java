/*
 * Shows a story or video passed as JSON in the intent extras, inside a MediaContentViewFragment
 * declared in the layout. parseExtras turns the JSON into content according to MEDIA_TYPE.
 * onPostCreate gives that content to the fragment, or shows the generic error if the content or
 * the fragment is missing. Back presses go to the fragment first.
 */
package elreno.module.media;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.melrera.fan360.BaseContent;
import com.melrera.fan360.ContentType;
import com.melrera.fan360.StoryContent;
import com.melrera.fan360.VideoContent;
import com.melrera.elreno.core.R;

import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.util.JacksonUtil;

public class MediaContentViewActivity extends ModuleActivity {

    public static final String MEDIA_CONTENT_JSON = "mediaContentJson";
    public static final String MEDIA_TYPE = "mediaType";

    private MediaContentViewFragment mediaContentViewFragment;
    private BaseContent mMediaContent;

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        // Either key is enough to enter. Without a MEDIA_TYPE, nothing is parsed and mMediaContent
        // stays null.
        if (extras != null && (extras.containsKey(MEDIA_CONTENT_JSON) || extras.containsKey(MEDIA_TYPE))) {
            ContentType type = (ContentType) extras.getSerializable(MEDIA_TYPE);
            if (type != null) {
                String json = extras.getString(MEDIA_CONTENT_JSON);
                // Only STORY and VIDEO are handled. Any other ContentType leaves mMediaContent
                // null, which leads to the error in onPostCreate.
                switch (type) {
                    case STORY:
                        mMediaContent = JacksonUtil.fromJson(json, StoryContent.class);
                        break;
                    case VIDEO:
                        mMediaContent = JacksonUtil.fromJson(json, VideoContent.class);
                        break;
                }
            }
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // This runs after onCreate, so the fragment declared in the layout can be found by id.
        super.onPostCreate(savedInstanceState);

        FragmentManager fragmentManager = getSupportFragmentManager();

        mediaContentViewFragment = (MediaContentViewFragment) fragmentManager.findFragmentById(R.id.mediaContentViewFragment);

        if (mMediaContent != null && mediaContentViewFragment != null) {
            if (mMediaContent instanceof StoryContent) {
                mediaContentViewFragment.setStoryContent((StoryContent) mMediaContent);
            } else if (mMediaContent instanceof VideoContent) {
                mediaContentViewFragment.setVideoContent((VideoContent) mMediaContent);
            }
        } else {
            // The error is only shown here; the activity stays open.
            ElrenoLogger.showOopsError(getApplicationContext());
        }
    }

    @Override
    public int getContentResourceID() {
        return R.layout.media_content_activity;
    }

    @Override
    public void onBackPressed() {
        // The fragment returns true when it has handled the back press itself, and only otherwise
        // does the activity handle it.
        if (mediaContentViewFragment != null && mediaContentViewFragment.onBackPressed()) {
            return;
        }

        super.onBackPressed();
    }
}
