/*
 * Stand-in for the barcode part of Google Play services' vision on the phone (play-services-vision 19 loads its
 * detector as a module of the Play services app, which is not here): the barcode detector is operational and reads
 * the barcodes a frame shows with zxing, in the formats the detector was built for. Tied to play-services-vision 19:
 * those formats are read from its obfuscated native handle (zzbk) and options (zzbl).
 */
package standin.device;

import android.util.SparseArray;

import com.google.android.gms.internal.vision.zzf;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = BarcodeDetector.class, isInAndroidSdk = false)
public class PhoneVision
{
  @RealObject private BarcodeDetector detector;

  @Implementation
  protected boolean isOperational()
  {
    return true;
  }

  /** The barcode the frame shows, keyed as the detector keys it (its raw value's hash); empty when none is read. */
  @Implementation
  protected SparseArray<Barcode> detect(Frame frame)
  {
    int formats = ((zzf) ReflectionHelpers.getField(ReflectionHelpers.getField(detector, "zzbk"), "zzbl")).zzbm;
    List<BarcodeFormat> wanted = new ArrayList<>();
    for (BarcodeFormat format : BarcodeFormat.values())
    {
      int vision = visionFormat(format);
      if (vision != 0 && (formats == Barcode.ALL_FORMATS || (formats & vision) != 0))
      {
        wanted.add(format);
      }
    }
    int width = frame.getMetadata().getWidth();
    int height = frame.getMetadata().getHeight();
    ByteBuffer gray = frame.getGrayscaleImageData().duplicate();
    byte[] pixels = new byte[gray.remaining()];
    gray.get(pixels);
    SparseArray<Barcode> found = new SparseArray<>();
    try
    {
      MultiFormatReader reader = new MultiFormatReader();
      reader.setHints(Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS, wanted));
      Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(pixels, width, height, 0, 0, width, height, false))));
      Barcode barcode = new Barcode();
      barcode.rawValue = result.getText();
      barcode.displayValue = result.getText();
      barcode.format = visionFormat(result.getBarcodeFormat());
      barcode.valueFormat = Barcode.TEXT;
      found.append(barcode.rawValue.hashCode(), barcode);
    }
    catch (NotFoundException e)
    {
      // nothing readable in this frame
    }
    return found;
  }

  /** Vision's constant for a zxing format (the same names, PDF417 without its underscore), else 0. */
  private static int visionFormat(BarcodeFormat format)
  {
    try
    {
      return Barcode.class.getField(format.name().replace("PDF_417", "PDF417")).getInt(null);
    }
    catch (ReflectiveOperationException e)
    {
      return 0;
    }
  }
}
