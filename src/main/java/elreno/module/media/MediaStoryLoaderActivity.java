/*
 * Opens a story from a link: it passes the link's "storyId" query parameter to setId and finishes
 * with an error when the intent has no data. getType tells the base loader to load StoryContent.
 */
package elreno.module.media;

import android.net.Uri;
import android.os.Bundle;

import com.melrera.fan360.StoryContent;

public class MediaStoryLoaderActivity extends BaseMediaLoaderActivity<StoryContent> implements retrofit2.Callback<StoryContent>
{
    @Override
    public void parseExtras(Bundle extras)
    {
        super.parseExtras(extras);

        if (getIntent() != null && getIntent().getData() != null)
        {
            Uri url = getIntent().getData();

            String storyId = url.getQueryParameter("storyId");

            setId(storyId);
        }
        else
        {
            finishWithError();
        }
    }

    @Override
    public Class<StoryContent> getType()
    {
        return StoryContent.class;
    }


}
