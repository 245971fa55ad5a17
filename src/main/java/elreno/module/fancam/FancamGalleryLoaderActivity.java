/*
 * Loads the photo gallery of one event. The event id and photo id come from the launching URI's
 * query parameters; the photo id goes to the superclass through setPhotoId. queryGalleryContent
 * shows progress and sends the event-gallery request with this activity as the callback. Without a
 * data URI the event id stays null.
 */
package elreno.module.fancam;

import android.net.Uri;
import android.os.Bundle;

import elreno.ElrenoConfig;
import elreno.module.media.MediaPhotoLoaderActivity;
import elreno.service.retrofit.RetrofitAccountService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class FancamGalleryLoaderActivity extends MediaPhotoLoaderActivity
{
    private String mEventId;

    @Override
    public void parseExtras(Bundle savedInstanceState)
    {
        super.parseExtras(savedInstanceState);

        if(getIntent() != null && getIntent().getData() != null)
        {
            Uri uri = getIntent().getData();

            mEventId = uri.getQueryParameter("eventId");
            this.setPhotoId(uri.getQueryParameter("photoId"));
        }
    }

    @Override
    protected void queryGalleryContent()
    {
        showProgress();
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitAccountService.class).getFancamGalleryByEventId(ElrenoConfig.organizationMnemonic(), mEventId).enqueue(this);
    }
}
