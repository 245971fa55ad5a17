/*
 * Stand-in for Google Play services being installed on the phone: the availability check that the app and the
 * play-services libraries make answers SUCCESS (Robolectric's shadows-playservices is not served).
 */
package standin.device;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GooglePlayServicesUtilLight.class, isInAndroidSdk = false)
public class PhonePlayServices
{
  @Implementation
  protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion)
  {
    return ConnectionResult.SUCCESS;
  }
}
