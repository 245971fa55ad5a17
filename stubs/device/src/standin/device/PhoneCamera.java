/*
 * Stand-in for the phone's camera hardware: a picture taken hands the JPEG callback a small real JPEG, encoded when
 * the shutter is pressed (Robolectric's camera shadow hands over an empty picture).
 */
package standin.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera
{
  @RealObject private Camera camera;

  @Implementation
  protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg)
  {
    if (shutter != null)
    {
      shutter.onShutter();
    }
    if (jpeg != null)
    {
      jpeg.onPictureTaken(jpeg(), camera);
    }
  }

  /** A 320x240 picture: sky over grass with a sun, as a JPEG. */
  static byte[] jpeg()
  {
    Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(picture);
    canvas.drawColor(Color.rgb(110, 170, 230));
    Paint paint = new Paint();
    paint.setColor(Color.rgb(60, 150, 60));
    canvas.drawRect(0, 160, 320, 240, paint);
    paint.setColor(Color.YELLOW);
    canvas.drawCircle(250, 60, 30, paint);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    picture.compress(Bitmap.CompressFormat.JPEG, 85, out);
    return out.toByteArray();
  }
}
