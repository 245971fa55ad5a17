package elreno;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.melrera.elreno.fan360.account.AuthenticationRequest;

import standin.backend.BackendServer;
import standin.device.Phone;
import standin.device.PhoneToast;

/** Runs the app under Robolectric with the backend stand-in serving its core URL (port 18480). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneToast.class)
public abstract class AppTest
{
  protected static BackendServer backend;

  @BeforeClass
  public static void startBackend() throws Exception
  {
    backend = BackendServer.start(18480, new File("stubs/backend/seed"));
  }

  @AfterClass
  public static void stopBackend()
  {
    backend.stop();
  }

  /** The app as a returning guest sees it: location allowed, terms accepted, past the first launch. */
  protected static void returningGuest()
  {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    ElrenoProxy.getInstance().getSettings().setApplicationFirstLaunch(false);
    ElrenoProxy.getInstance().getSettings().setHasAcceptedTerms(true);
  }

  /** A returning guest who signs in as the seed fan through the app's authentication manager. */
  protected static void signIn() throws InterruptedException
  {
    returningGuest();
    AuthenticationRequest login = new AuthenticationRequest();
    login.username = "fan@elreno.test";
    login.secret = "elreno1";
    ElrenoProxy.getInstance().getAuthenticationManager().authenticateAccount(login, null, false);
    waitFor(() -> ElrenoProxy.getInstance().getAuthenticationManager().isAuthenticated());
  }

  /** Lets the main looper run until the condition holds (calls to the backend answer on it). */
  protected static void waitFor(BooleanSupplier condition) throws InterruptedException
  {
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
    {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
  }

  /** The user answers the last alert dialog shown with its positive button. */
  protected static void confirmDialog()
  {
    List<Dialog> dialogs = ShadowDialog.getShownDialogs();
    ((AlertDialog) dialogs.stream().filter(d -> d instanceof AlertDialog).reduce((a, b) -> b).get())
        .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
  }

  /** Opens a link as another app or the browser would hand it to the app. */
  protected static Phone openLink(String link)
  {
    Phone phone = Phone.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    phone.waitIdle();
    return phone;
  }

  protected static Phone run(Phone phone, String... commands) throws Exception
  {
    for (String command : commands)
    {
      phone.run(command);
    }
    return phone;
  }
}
