/*
 * Supplies Retrofit with a converter that decodes an image response body into a VenueMapImage
 * scaled down toward the screen size. create() reads the display's pixel dimensions once, and the
 * factory passes them to each new converter. The converter records the original image size and the
 * scale factor it applied.
 */
package elreno.service.retrofit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import elreno.ElrenoProxy;
import elreno.module.venue.map.VenueMapImage;
import elreno.util.BitmapUtil;

/**
 * Called by retrofit. Responsible for creating a {@link Converter} which converts a incoming {@link ResponseBody} into a {@link VenueMapImage}.
 * The {@link VenueMapResponseConverter} downscales the incoming {@link Bitmap} based on the pixel dimensions of the screen.
 */
public class VenueMapsConverterFactory extends Converter.Factory {

    private final int mWidth;
    private final int mHeight;

    /**
     * Needs the application held by ElrenoProxy to be available, and passes width before height to
     * match the constructor.
     */
    public static VenueMapsConverterFactory create() {
        int height = ElrenoProxy.getInstance().getApplication().getResources().getDisplayMetrics().heightPixels;
        int width = ElrenoProxy.getInstance().getApplication().getResources().getDisplayMetrics().widthPixels;
        return new VenueMapsConverterFactory(width, height);
    }

    public VenueMapsConverterFactory(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * Type and annotations are not inspected, so this factory supplies the converter for every
     * response body of the Retrofit instance it is registered with.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, final Annotation[] annotations, final Retrofit retrofit) {
        return new VenueMapResponseConverter(mWidth, mHeight);
    }

    /**
     * The base Factory returns null here, so request bodies fall through to the other registered
     * factories.
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(final Type type, final Annotation[] parameterAnnotations, final Annotation[] methodAnnotations, final Retrofit retrofit) {
        return super.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    /**
     * Retrofit converter responsible for downscaling the incoming image to specifications.
     */
    private static class VenueMapResponseConverter implements Converter<ResponseBody, VenueMapImage> {

        private final int mWidth;
        private final int mHeight;

        public VenueMapResponseConverter(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        @Override
        public VenueMapImage convert(final ResponseBody value) throws IOException {
            VenueMapImage venueMapImage = new VenueMapImage();
            // A content length of -1 means unknown and still passes. An empty or non-image body
            // yields null, and it is closed here because bytes() is not called on this path.
            if (value.contentLength() != 0 && value.contentType() != null && value.contentType().type().equals("image")) {
                final byte[] bytes = value.bytes();
                BitmapFactory.Options options = new BitmapFactory.Options();
                //Get the width and height of the image
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, this decode allocates no pixels and only fills
                // outWidth and outHeight.
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

                //Save the initial height and width
                venueMapImage.initialHeight = options.outHeight;
                venueMapImage.initialWidth = options.outWidth;

                options.inSampleSize = BitmapUtil.calculateInSampleSize(options, mWidth, mHeight);


                // For example, an inSampleSize of 4 gives a scale factor of 0.25, matching the
                // smaller bitmap the next decode returns.
                venueMapImage.scaleFactor = 1 / (float)options.inSampleSize;

                options.inJustDecodeBounds = false;
                try {
                    Bitmap bitmapImage = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    venueMapImage.setBitmap(bitmapImage);
                } catch (OutOfMemoryError error) {
                    return null;
                }

            } else {
                value.close();
                return null;
            }
            return venueMapImage;
        }
    }

}
