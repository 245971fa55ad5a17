/*
 * Static helpers that send media content to its screen. Stories go to MediaContentViewActivity as
 * JSON. Galleries go to the photo viewer, started for a result. Videos go to an external player or
 * to the Ooyala activity. Each of these paths sends analytics. Also builds the result intent that
 * carries updated photos and formats elapsed time as short labels such as "5m".
 */
package elreno.module.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.melrera.fan360.BaseContent;
import com.melrera.fan360.GalleryContent;
import com.melrera.fan360.Photo;
import com.melrera.fan360.VideoContent;
import com.melrera.fan360.VideoUrlType;
import com.melrera.elreno.core.R;

import java.util.ArrayList;
import java.util.Date;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.module.media.domain.ContentObject;
import elreno.module.media.ooyala.MediaVideoOoyalaSDKActivity;
import elreno.util.JacksonUtil;

public class MediaUtil
{
    /**
     * Extra key used both by the viewer launch intents and by the update result intent.
     */
    public static final String PHOTOS_KEY = "photos";
    public static final int GALLERY_UPDATED = 20;

    public static Intent generateGalleryUpdateIntent(ArrayList<Photo> updatedPhotos)
    {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(PHOTOS_KEY, updatedPhotos);
        return intent;
    }

    public static void showMediaContent(Activity context, BaseContent baseContent)
    {
        showMediaContent(context, ContentObject.createContentObject(baseContent));
    }

    public static void showMediaContent(Activity context, ContentObject content)
    {
        // Null content or a null type opens nothing.
        if (content == null || content.getContentType() == null)
            return;

        ElrenoProxy elreno = ElrenoProxy.getInstance();

        switch (content.getContentType())
        {
            case STORY:
                elreno.sendGAEvent(R.string.ga_open_news, ElrenoGACategory.MEDIA, content.getName());
                elreno.sendGAScreenHit(context.getString(R.string.ga_screen_story));

                context.startActivity(new Intent(context, MediaContentViewActivity.class)
                        .putExtra("mediaContentJson", JacksonUtil.toJson(content.getContent()))
                        .putExtra("mediaType", content.getContentType()));
                break;
            case GALLERY:
                showGalleryContent(context, content);
                break;
            case VIDEO:

                // The video event is sent before the URL check, so it is recorded even when
                // nothing opens.
                elreno.sendGAEvent(R.string.ga_open_video, ElrenoGACategory.MEDIA, content.getName());
                // video content requires a URL to load
                VideoContent video = (VideoContent) content.getContent();
                // Without a URL map the method returns before the screen hit is sent.
                if (video.videoUrl == null) {
                    return;
                }
                elreno.sendGAScreenHit(context.getString(R.string.ga_screen_video));

                String theUrl = video.videoUrl.get(VideoUrlType.ANDROID);
                // A video with no provider but an Android URL opens in any video player. With no
                // provider and an empty URL, nothing opens.
                if (video.contentProvider == null && !TextUtils.isEmpty(theUrl))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(theUrl));
                    intent.setDataAndType(Uri.parse(theUrl), "video/*");
                    context.startActivity(intent);
                }
                else if (video.contentProvider != null)
                {
                    switch (video.contentProvider) {
                        case OOYALA:
                            context.startActivity(new Intent(context, MediaVideoOoyalaSDKActivity.class)
                                    .putExtra("embedCode", video.embedCode)
                                    .putExtra("providerCode", video.partnerCode));
                            break;
                        case YOUTUBE:
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(theUrl)));
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
        }
    }

    private static void showGalleryContent(Activity context, ContentObject content)
    {
        // Galleries opened this way always start at the first photo.
        showGalleryContent(context, (GalleryContent) content.getContent(), 0);
    }

    public static void showGalleryContent(Activity context, GalleryContent galleryContent, int photoIndex)
    {
        ElrenoProxy elreno = ElrenoProxy.getInstance();
        elreno.sendGAEvent(R.string.ga_open_gallery, ElrenoGACategory.MEDIA, galleryContent.name);
        elreno.sendGAScreenHit(context.getString(R.string.ga_screen_photo));


        ArrayList<Photo> photos = new ArrayList<>();
        // Copied into an ArrayList because putParcelableArrayListExtra accepts only ArrayList.
        photos.addAll(galleryContent.photos);
        showPhotoGallery(context, photos, galleryContent.name, photoIndex);
    }

    public static void showPhotoGallery(Activity context, ArrayList<Photo> photos, String title, int index)
    {
        showPhotoGallery(context, photos, title, index, false);
    }

    public static void showPhotoGallery(Activity context, ArrayList<Photo> photos, String title, int index, boolean hideUp)
    {
        // Request code 0; the result goes to the calling activity's onActivityResult. The start
        // index travels under the key "mCurrentIndex".
        context.startActivityForResult(new Intent(context, MediaPhotoViewActivity.class)
                .putExtra("galleryTitle", title)
                .putParcelableArrayListExtra(PHOTOS_KEY, photos)
                .putExtra("mCurrentIndex", index)
        .putExtra("hideUp", hideUp), 0);
    }

    public static void showPhotoGallery(Fragment context, ArrayList<Photo> photos, String title, int index)
    {
        // The result goes to this fragment's onActivityResult. This overload sends no "hideUp"
        // extra.
        context.startActivityForResult(new Intent(context.getActivity(), MediaPhotoViewActivity.class)
                .putExtra("galleryTitle", title)
                .putParcelableArrayListExtra(PHOTOS_KEY, photos)
                .putExtra("mCurrentIndex", index), 0);
    }

    public static String socialElapsedSinceDate(Date date) {

        Date now = new Date();
        // Whole seconds, rounded down. A date in the future gives a negative value, which falls
        // into the first branch, e.g. "-5s".
        long seconds = (now.getTime() - date.getTime())/1000;

        if (seconds < 60)
        {
            return Long.toString(seconds) + "s";
        }
        else if (seconds >= 60 && (seconds < (60*60)))
        {
            return Long.toString(seconds/60) + "m";
        }
        else if (seconds >= (60*60) && (seconds < (60*60*24)))
        {
            return Long.toString(seconds/(60*60)) + "h";
        }
        else if (seconds >= (60*60*24))
        {
            // Mar 01
            CharSequence dayMonth = DateFormat.format("MMM dd", date);
            return dayMonth.toString();
        }

        return "";
    }
}
