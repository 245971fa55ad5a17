/*
 * Stand-in for what a phone has installed besides the app: a camera app (ACTION_IMAGE_CAPTURE writes a photo to
 * EXTRA_OUTPUT), a gallery app (ACTION_GET_CONTENT / ACTION_PICK of images hands back a picture in the phone's
 * Pictures folder), a share target (ACTION_SEND, also through a chooser: prints the text, subject and stream it was
 * handed), a maps app (google.navigation links: prints the place it is asked to navigate to), a media player that
 * plays any stream URL, the calendar provider (PhoneCalendar) and location fixes (the `location` command).
 */
package standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

final class PhoneServices
{
  private static final String CAMERA = "com.example.camera";
  private static final String GALLERY = "com.example.gallery";
  private static final String SHARE = "com.example.share";
  private static final String MAPS = "com.example.maps";
  private static final List<String> APPS = Arrays.asList(CAMERA, GALLERY, SHARE, MAPS);

  private PhoneServices()
  {
  }

  static void install()
  {
    add(CAMERA, "Camera", filter(MediaStore.ACTION_IMAGE_CAPTURE, null));
    add(GALLERY, "Gallery", filter(Intent.ACTION_GET_CONTENT, "image/*"), filter(Intent.ACTION_PICK, "image/*"));
    add(SHARE, "Share", filter(Intent.ACTION_SEND, "*/*"));
    IntentFilter navigation = filter(Intent.ACTION_VIEW, null);
    navigation.addDataScheme("google.navigation");
    add(MAPS, "Maps", navigation);
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
    PhoneCalendar.install();
  }

  private static IntentFilter filter(String action, String type)
  {
    IntentFilter filter = new IntentFilter(action);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    try
    {
      if (type != null)
      {
        filter.addDataType(type);
      }
    }
    catch (IntentFilter.MalformedMimeTypeException e)
    {
      throw new IllegalArgumentException(e);
    }
    return filter;
  }

  private static void add(String packageName, String label, IntentFilter... filters)
  {
    Application app = RuntimeEnvironment.getApplication();
    ComponentName component = new ComponentName(packageName, packageName + ".Main");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(component).nonLocalizedLabel = label;
    for (IntentFilter filter : filters)
    {
      shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }
  }

  /** True when the intent goes to one of these apps (a chooser to the share target). */
  static boolean answers(Intent intent)
  {
    Intent target = target(intent);
    if (target == null)
    {
      return false;
    }
    if (target.getComponent() != null)
    {
      return APPS.contains(target.getComponent().getPackageName());
    }
    ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(target, 0);
    return info != null && APPS.contains(info.activityInfo.packageName);
  }

  private static Intent target(Intent intent)
  {
    return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
  }

  /** Does what the app that the intent reaches does; the result it hands back, or null (cancelled). */
  static Intent answer(Intent intent)
  {
    try
    {
      return answerOrFail(intent);
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  private static Intent answerOrFail(Intent intent) throws IOException
  {
    Intent target = target(intent);
    Application app = RuntimeEnvironment.getApplication();
    switch (target.getAction())
    {
      case MediaStore.ACTION_IMAGE_CAPTURE:
        Uri output = target.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output))
        {
          out.write(PhoneCamera.jpeg());
        }
        System.out.println("camera app: photo written to " + output);
        return new Intent();
      case Intent.ACTION_GET_CONTENT:
      case Intent.ACTION_PICK:
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File picture = new File(pictures, "IMG_0001.jpg");
        try (OutputStream out = new FileOutputStream(picture))
        {
          out.write(PhoneCamera.jpeg());
        }
        System.out.println("gallery app: picked " + Uri.fromFile(picture));
        return new Intent().setData(Uri.fromFile(picture));
      case Intent.ACTION_VIEW:
        System.out.println("maps app: " + target.getData());
        return null;
      default:
        StringBuilder shared = new StringBuilder("share target: ").append(target.getType());
        for (String extra : new String[]{Intent.EXTRA_SUBJECT, Intent.EXTRA_TEXT, Intent.EXTRA_STREAM})
        {
          Object value = target.getExtras() == null ? null : target.getExtras().get(extra);
          if (value != null)
          {
            shared.append("\n  ").append(extra.substring(extra.lastIndexOf('.') + 1).toLowerCase()).append(": ").append(value);
          }
        }
        System.out.println(shared);
        return null;
    }
  }

  /** A location fix at the given latitude and longitude from the phone's GPS and network providers. */
  static void location(String latLon)
  {
    String[] parts = latLon.trim().split("[\\s,]+");
    LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
    for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER})
    {
      Location fix = new Location(provider);
      fix.setLatitude(Double.parseDouble(parts[0]));
      fix.setLongitude(Double.parseDouble(parts[1]));
      fix.setAccuracy(10);
      fix.setTime(System.currentTimeMillis());
      fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
      if (!manager.isProviderEnabled(provider))
      {
        shadowOf(manager).setProviderEnabled(provider, true);
      }
      shadowOf(manager).simulateLocation(fix);
    }
  }
}
