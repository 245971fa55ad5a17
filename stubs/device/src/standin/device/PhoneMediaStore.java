/*
 * Stand-in for the phone's media store: a picture read back through MediaStore.Images.Media.getBitmap is the picture
 * the URI holds, decoded (Robolectric's media store shadow hands back a blank bitmap).
 */
package standin.device;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaStore.Images.Media.class)
public class PhoneMediaStore
{
  @Implementation
  protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException
  {
    try (InputStream in = resolver.openInputStream(uri))
    {
      return BitmapFactory.decodeStream(in);
    }
  }
}
