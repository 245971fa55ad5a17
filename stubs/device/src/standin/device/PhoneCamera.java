/*
 * Stand-in for the phone's camera hardware: a picture taken hands the JPEG callback a small real JPEG, encoded when
 * the shutter is pressed (Robolectric's camera shadow hands over an empty picture). While its preview runs, what it
 * is held to (`sees`) fills the next preview buffer the app queued, as an NV21 frame handed to the preview callback.
 */
package standin.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;


import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera
{
  /** The camera whose preview is running. */
  private static PhoneCamera previewing;

  @RealObject private Camera camera;
  private final Deque<byte[]> buffers = new ConcurrentLinkedDeque<>();

  @Override
  @Implementation
  protected void startPreview()
  {
    super.startPreview();
    previewing = this;
  }

  @Override
  @Implementation
  protected void stopPreview()
  {
    super.stopPreview();
    buffers.clear();
    previewing = previewing == this ? null : previewing;
  }

  @Override
  @Implementation
  protected void release()
  {
    stopPreview();
    super.release();
  }

  @Override
  @Implementation
  protected void addCallbackBuffer(byte[] buffer)
  {
    super.addCallbackBuffer(buffer);
    buffers.add(buffer);
  }

  /**
   * The camera is held to a barcode of the given zxing format and value: the running preview's next frame shows it,
   * dark modules on white, across the middle of the picture. False when no preview runs or no buffer is queued.
   */
  static boolean sees(String format, String value) throws WriterException
  {
    PhoneCamera camera = previewing;
    byte[] frame = camera == null ? null : camera.buffers.poll();
    if (frame == null)
    {
      return false;
    }
    Camera.Size size = camera.getParameters().getPreviewSize();
    int side = Math.min(size.width, size.height) * 3 / 4;
    BitMatrix code = new MultiFormatWriter().encode(value, BarcodeFormat.valueOf(format), side, side);
    int left = (size.width - code.getWidth()) / 2;
    int top = (size.height - code.getHeight()) / 2;
    Arrays.fill(frame, (byte) 128);
    for (int y = 0; y < size.height; y++)
    {
      for (int x = 0; x < size.width; x++)
      {
        boolean dark = x >= left && y >= top && x - left < code.getWidth() && y - top < code.getHeight() && code.get(x - left, y - top);
        frame[y * size.width + x] = (byte) (dark ? 16 : 235);
      }
    }
    camera.invokePreviewCallback(frame);
    return true;
  }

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
