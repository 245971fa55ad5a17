/*
 * Gallery card for a single FanCam gallery. It feeds the BaseGalleryCard parent its title, date,
 * up to three thumbnail URLs and click handlers through the overridden getters. A tap on the card
 * or on a thumbnail calls photoClicked, which logs an analytics event and opens the full photo
 * gallery at the tapped index. The gallery opens through the target fragment when one was given,
 * or else through the hosting Activity, and the gallery id is then passed to a GalleryHelper
 * context.
 */
package elreno.module.myevents;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;

import com.melrera.fan360.Photo;
import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.fancam.FanCamGallery;

import java.util.ArrayList;
import java.util.Date;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.module.media.MediaUtil;
import elreno.module.profile.GalleryHelper;
import elreno.util.LocalizedStringUtil;
import elreno.view.googleCard.BaseGalleryCard;

@Deprecated
public class MyEventsCardView extends BaseGalleryCard<FanCamGallery>
{
    private Fragment mTargetFragment;

    public MyEventsCardView(Fragment targetFragment, Context context)
    {
        this(context);
        // This is assigned after the constructor chain finishes, so it is still null while the
        // parent is being constructed.
        mTargetFragment = targetFragment;
    }

    public MyEventsCardView(Context context)
    {
        this(context, null);
    }

    public MyEventsCardView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MyEventsCardView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // mGalleryTitle comes from the parent and is created by the super constructor before this
        // styling is applied.
        mGalleryTitle.setTextSize(18F);
        mGalleryTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    protected String getGalleryTitle()
    {
        String title = null;
        FanCamGallery data = getData();
        if(data != null)
        {
            // A null or empty name yields a null title instead of a localized lookup.
            if((data.name != null) && !data.name.isEmpty())
            {
                title = LocalizedStringUtil.getString(data.name);
            }
        }
        return title;
    }

    @Override
    protected Date getGalleryTimestamp()
    {
        Date timestamp = null;
        FanCamGallery data = getData();
        if(data != null)
        {
            timestamp = data.date;
        }
        return timestamp;
    }

    @Override
    protected int getPhotoCount()
    {
        int size = 0;
        FanCamGallery data = getData();
        if((data != null) && (data.entries != null))
        {
            // Thumbnails are capped at three: 5 entries give 3, and 2 entries give 2.
            size = Math.min(data.entries.size(), 3);
        }
        return size;
    }


    @Override
    protected Uri getAssetUrl(int index)
    {
        Uri assetUrl = null;
        FanCamGallery data = getData();
        if((data != null) && (data.entries != null))
        {
            // index is expected to stay below getPhotoCount, which keeps it inside entries.
            String formatTemplate = data.entries.get(index).thumbnailUrl;
            assetUrl = Uri.parse(formatTemplate);
        }
        return assetUrl;
    }

    @Override
    protected String getAssetId(int index)
    {
        return null;
    }

    @Override
    public void onCardClicked()
    {
        photoClicked(0);
    }

    @Override
    protected OnClickListener getOnClickListenerForPhoto(final int index)
    {
        OnClickListener listener = (View v) ->
        {
            photoClicked(index);
        };
        return listener;
    }

    private void photoClicked(int index)
    {
        FanCamGallery data = getData();
        // The size check makes a tap on an index past the last entry do nothing.
        if((data != null) && (data.entries != null) && data.entries.size() > index)
        {
            ArrayList<Photo> photos = new ArrayList<>();
            // The viewer receives the full entries list, not just the thumbnails shown on the
            // card, so index points into all the photos.
            photos.addAll(data.entries);

            ElrenoProxy.getInstance().sendGAEvent(
                com.melrera.elreno.core.R.string.ga_fancam_gallery,
                ElrenoGACategory.MEDIA,
                0
            );

            if(mTargetFragment != null) {
                MediaUtil.showPhotoGallery(mTargetFragment, photos, LocalizedStringUtil.getString(data.name), index);
            } else {
                // Without a target fragment, the view's context must be an Activity for this cast
                // to work.
                MediaUtil.showPhotoGallery((Activity)getContext(), photos, LocalizedStringUtil.getString(data.name), index);
            }

            if(getContext() != null && getContext() instanceof GalleryHelper)
                ((GalleryHelper)getContext()).setGalleryId(data.id);
        }
    }


    @Override
    protected boolean isValidObject(FanCamGallery object)
    {
        return true;
    }

    @Override
    protected boolean shouldUpdate(FanCamGallery oldObject, FanCamGallery newObject)
    {
        return true;
    }
}
