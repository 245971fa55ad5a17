/*
 * Checks the multisport build: before any sport is chosen the "All Sports" picker shows, the
 * chosen sport's brand page shows on later starts, and each organisation offers its own push
 * topics. The build flag and the spinner property are set before each test and reset after it.
 */
package elreno.module.multisport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.melrera.app.BuildConfig;

import elreno.AppTest;
import elreno.module.profile.MultisportPushSettingsActivity;
import standin.device.Phone;

/** The multisport build (started with -Delreno.multisport=true), on a phone whose spinners report a selection after layout. */
public class MultisportTest extends AppTest
{
  @Before
  public void multisportBuild()
  {
    // IS_MULTISPORT is a static String flag, so it must be set before any screen reads it.
    BuildConfig.IS_MULTISPORT = "true";
    System.setProperty("robolectric.useRealSpinnerSelection", "true");
  }

  @After
  public void singleSportBuild()
  {
    // Both settings are process-wide, so they are reset here to keep later tests in the same JVM
    // on the single-sport build.
    BuildConfig.IS_MULTISPORT = "false";
    System.clearProperty("robolectric.useRealSpinnerSelection");
  }

  @Test
  public void chosenSportShowsItsBrandPageAtEveryStartAndEachOrganisationHasItsTopics() throws Exception
  {
    signIn();
    Phone phone = run(Phone.launch(), "wait");
    // With no sport chosen yet, the first start shows the sport picker.
    assertTrue(phone.visibleTexts().contains("All Sports"));
    // After choosing El Reno Futsal, the app is launched again to prove the choice persists across
    // starts.
    run(phone, "tap El Reno Futsal", "launch");
    assertFalse(phone.visibleTexts().contains("All Sports"));
    assertTrue(phone.visibleTexts().contains("Five-a-side at the Riverside hall, every Friday night."));

    // Tapping the organisation in push settings opens MultisportPushSettingsActivity with a topics
    // dialog, whose second entry is that organisation's own topic.
    run(phone, "menu Settings", "wait", "tap profileNotifications", "wait", "tap El Reno Futsal");
    assertTrue(phone.current() instanceof MultisportPushSettingsActivity);
    AlertDialog topics = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("Futsal news", topics.getListView().getAdapter().getItem(1).toString());
  }
}
