/*
 * Renders a ticket view to a PNG in the cache folder tmx-stubs as stub.png, keeping the top 60% of
 * its height. The two intent builders refer to that same file: one shares it through FileProvider,
 * the other carries its folder and name as extras. generateBitmap must run first, because the
 * share intent only points at the file.
 */
package com.dranotix.presencesdk.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.eventlist.TmxEventListModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareTicketStubImageUtil {

    private ShareTicketStubImageUtil() { }

    public static void generateBitmap(Context mContext, View v){
        // Hide the ticket state while the image is written to disk
        v.findViewById(R.id.presence_sdk_fl_ticket_state).setVisibility(View.INVISIBLE);

        // The state frame is already hidden, so the captured bitmap leaves it out.
        Bitmap shareableImage = generateBitmap(v);
        try {
            File imagesFolder = new File(mContext.getCacheDir(), "tmx-stubs");
            // The result of mkdirs is ignored; if the folder cannot be made, the stream
            // constructor throws an IOException, which the catch below handles.
            imagesFolder.mkdirs();
            FileOutputStream stream = new FileOutputStream(imagesFolder + "/stub.png");
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            shareableImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Reset visibility
            v.findViewById(R.id.presence_sdk_fl_ticket_state).setVisibility(View.VISIBLE);
            // Turns off the drawing cache that the bitmap helper turned on, whether or not the
            // write succeeded.
            v.setDrawingCacheEnabled(false);
        }
    }

    @SuppressWarnings("SameParameterValue")
    static Bitmap generateBitmap(View view){
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.buildDrawingCache();
        Bitmap image = Bitmap.createBitmap(view.getDrawingCache());
        // Cuts off the bottom 40%. For an image 1000 px tall, height is 400 and the crop keeps
        // rows 0 to 599.
        int percentToOmit = 40; // x% of the overall height will not be included
        // height of the x% of the overall image height that gets cut off
        int height = (int)Math.round(image.getHeight() * (percentToOmit / 100d));
        int statusBarOffset = image.getHeight() - height; // remaining height of the image
        return Bitmap.createBitmap(image, 0, 0, image.getWidth(), statusBarOffset); // crop the bitmap
    }

    public static Intent getShareAnalyticEventIntent(TmxEventListModel.EventInfo event){
        // The folder and filename extras match where generateBitmap writes the image.
        Intent i = new Intent("com.dranotix.presencesdk.eventanalytic.action.TICKETSTUBIMAGESHARED");
        i.putExtra("share_ticket_image_path", "tmx-stubs");
        i.putExtra("share_ticket_image_filename", "/stub.png");
        // With a null event, the event id and name extras are left out.
        if(event != null){
            i.putExtra("share_ticket_event_id", event.mHostEventId);
            i.putExtra("share_ticket_event_name", event.mEventName);
        }
        return i;
    }

    public static Intent generateTicketStubShareImageIntent(Context context) {
        Uri uri = null;
        Intent intent = new Intent();
        File imagesFolder = new File(context.getCacheDir(), "tmx-stubs");
        File newFile = new File(imagesFolder,"/stub.png");
        // The authority is the package name plus ".fileprovider", so a provider with that
        // authority must be declared for the URI to resolve.
        uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", newFile);

        if (uri != null) {
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the receiving app read the content URI without holding file permissions.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, context.getContentResolver().getType(uri));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        return intent;
    }
}
