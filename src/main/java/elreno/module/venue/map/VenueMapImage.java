/*
 * Holds a venue map bitmap with its original size, scaled size and scale factor. The bitmap is
 * left out of JSON, and bitmapId stands in for it.
 */
package elreno.module.venue.map;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class VenueMapImage {
    public int initialHeight;
    public int initialWidth;
    public int scaledHeight;
    public int scaledWidth;
    public float scaleFactor;
    public String bitmapId;
    @JsonIgnore
    public Bitmap bitmap;

    public VenueMapImage() {
    }

    /**
     * The source must already hold a bitmap, because createBitmap is called on it before any other
     * field is read.
     */
    public VenueMapImage(@NonNull VenueMapImage VenueMapImage) {
        bitmap = Bitmap.createBitmap(VenueMapImage.bitmap);

        initialHeight = VenueMapImage.initialHeight;
        initialWidth = VenueMapImage.initialWidth;
        scaledHeight = VenueMapImage.scaledHeight;
        scaledWidth = VenueMapImage.scaledWidth;
        scaleFactor = VenueMapImage.scaleFactor;
        bitmapId = VenueMapImage.bitmapId;
    }

    @JsonIgnore
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;

        scaledHeight = bitmap.getHeight();
        scaledWidth = bitmap.getWidth();

        this.bitmapId = bitmap.toString();
    }
}
