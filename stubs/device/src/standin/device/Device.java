/*
 * Stand-in for the phone: the start command. It starts the backend stand-in, then runs the app under Robolectric
 * (its host here) from the manifest's launcher and plays the user's finger and eyes from a command file or
 * standard input. It makes none of the app's decisions: every screen, call and choice stays in the app's own code.
 *
 * Usage: Device [--port N] [--seed DIR] [--qualifiers Q] [--link URI] [COMMAND_FILE | -]
 */
package standin.device;

import java.io.File;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import standin.backend.BackendServer;

public final class Device
{
  public static void main(String[] args) throws Exception
  {
    int port = 18480;
    String seed = "stubs/backend/seed";
    String commands = "-";
    for (int i = 0; i < args.length; i++)
    {
      switch (args[i])
      {
        case "--port":
          port = Integer.parseInt(args[++i]);
          System.setProperty("device.port", String.valueOf(port));
          break;
        case "--link": System.setProperty("device.link", args[++i]); break;
        case "--seed": seed = args[++i]; break;
        case "--qualifiers": System.setProperty("device.qualifiers", args[++i]); break;
        default: commands = args[i];
      }
    }
    System.setProperty("robolectric.usePreinstrumentedJars", "false");
    // as on a phone, a spinner reports a selection once it is laid out, not inside setSelection
    System.setProperty("robolectric.useRealSpinnerSelection", "true");
    // as on a phone, so that Retrofit hands its callbacks to the main looper
    System.setProperty("java.vm.name", "Dalvik");
    System.setProperty("device.commands", commands);
    System.setProperty("device.backend", "http://localhost:" + port + "/");
    BackendServer backend = BackendServer.start(port, new File(seed));
    Result result;
    try
    {
      result = new JUnitCore().run(DeviceSession.class);
    }
    finally
    {
      backend.stop();
    }
    for (Failure failure : result.getFailures())
    {
      System.err.println(failure.getTrace());
    }
    System.exit(result.wasSuccessful() ? 0 : 1);
  }
}
