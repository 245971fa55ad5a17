/*
 * Stand-in for the phone: one session of the app under Robolectric, driven by the commands that Device hands on.
 */
package standin.device;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = PhoneToast.class)
public class DeviceSession
{
  @Test
  public void run() throws Exception
  {
    String file = System.getProperty("device.commands", "-");
    try (BufferedReader in = new BufferedReader("-".equals(file) ? new InputStreamReader(System.in) : new FileReader(file)))
    {
      Phone phone = Phone.launch();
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
}
