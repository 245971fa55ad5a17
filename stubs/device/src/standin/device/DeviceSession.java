/*
 * Stand-in for the phone: one session of the app under Robolectric, driven by the commands that Device hands on. It
 * starts from the launcher, or from a link; with another backend port the app's core URL is set to it first, as the
 * app's Debug settings set it.
 */
package standin.device;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import elreno.ElrenoProxy;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.setting.ElrenoSettings;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {PhoneActivity.class, PhoneToast.class, PhoneJobScheduler.class, PhonePlayServices.class, PhoneCamera.class,
    PhonePlayLocation.Client.class, PhonePlayLocation.Fused.class, PhonePlayLocation.Geofencing.class, PhonePlayLocation.Settings.class, PhoneVision.class,
    PhoneMediaStore.class})
public class DeviceSession
{
  @Test
  public void run() throws Exception
  {
    String file = System.getProperty("device.commands", "-");
    try (BufferedReader in = new BufferedReader("-".equals(file) ? new InputStreamReader(System.in) : new FileReader(file)))
    {
      String port = System.getProperty("device.port");
      if (port != null)
      {
        coreUrl("http://localhost:" + port + "/");
      }
      String qualifiers = System.getProperty("device.qualifiers");
      if (qualifiers != null)
      {
        RuntimeEnvironment.setQualifiers(qualifiers);
      }
      PhoneServices.install();
      String link = System.getProperty("device.link");
      Phone phone = link == null ? Phone.launch() : Phone.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
      String line;
      while ((line = in.readLine()) != null)
      {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#"))
        {
          continue;
        }
        System.out.println("> " + line);
        phone.run(line);
      }
    }
  }

  /**
   * The core URL and the content URL under it, stored as the Debug settings store them; the app then starts afresh
   * (as after that setting), so its Retrofit client is built for the new URL.
   */
  private static void coreUrl(String url)
  {
    ElrenoSettings settings = ElrenoProxy.getInstance().getSettings();
    settings.setFan360CoreURL(url);
    settings.setFan360ContentURL(url + "api/");
    RetrofitFan360ServiceProvider.initRetrofit();
  }
}
