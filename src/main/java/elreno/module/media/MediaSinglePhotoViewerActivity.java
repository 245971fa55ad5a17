/*
 * Shows one photo full screen by hosting a single detail fragment. parseExtras reads the photo
 * from the PHOTO_CONTENT extra, and onCreate adds the fragment to the container.
 */
package elreno.module.media;

import android.os.Bundle;

import com.melrera.fan360.PhotoContent;
import com.melrera.elreno.core.R;

import elreno.module.ElrenoActivity;

public class MediaSinglePhotoViewerActivity extends ElrenoActivity
{
    public static final String PHOTO_CONTENT = "photoContent";
    private PhotoContent mPhoto;

    @Override
    public void parseExtras(Bundle extras)
    {
        super.parseExtras(extras);
        if (extras != null && extras.containsKey(PHOTO_CONTENT))
        {
            mPhoto = extras.getParcelable(PHOTO_CONTENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Adds the fragment only on a fresh start; after a restore the fragment manager already
        // holds the old one.
        if (savedInstanceState == null && mPhoto != null)
        {
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer,
                    MediaPhotoViewFragment.MediaPhotoViewDetailFragment.newInstance(mPhoto)).commit();
        }
    }

    @Override
    public int getContentResourceID()
    {
        return R.layout.media_photo_view_single;
    }
}
