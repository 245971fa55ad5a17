/*
 * Walks the app's startup paths from a fresh launch: first start as a guest through intro slides
 * and terms, a terms entry with no text, a returning signed-in user, and a backend that cannot be
 * reached. State is changed in the backend store or by stopping the backend, and restored in
 * finally blocks so later tests see the original setup.
 */
package elreno.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melrera.elreno.core.R;

import elreno.AppTest;
import elreno.ElrenoProxy;
import elreno.module.auth.IntroSlidesActivity;
import standin.device.Phone;

public class StartupActivityTest extends AppTest
{
  @Test
  public void firstStartAsGuestReachesTheHomeTabs() throws Exception
  {
    Phone phone = Phone.launch();
    run(phone, "grant ACCESS_FINE_LOCATION");
    assertTrue(phone.current() instanceof IntroSlidesActivity);
    // Three swipes pass the intro slides before Skip, which leads to the terms page.
    run(phone, "swipe left", "swipe left", "swipe left", "menu Skip");
    assertTrue(phone.visibleTexts().contains("Agree"));
    run(phone, "tap agreeButtonTerms", "tap skipNoButtn");

    HomeTabActivity home = (HomeTabActivity) phone.current();
    ViewPager pager = home.findViewById(R.id.viewPager);
    // The home pager holds seven tab pages for the seeded configuration.
    assertEquals(7, pager.getAdapter().getCount());
    assertEquals("Home", home.getSupportActionBar().getTitle().toString());
    assertTrue(phone.visibleTexts().contains("Latest news"));
    assertTrue(ElrenoProxy.getInstance().getSettings().hasAcceptedTerms());
  }

  @Test
  public void termsEntryWithoutTextStillLetsTheFirstStartAgree() throws Exception
  {
    ObjectNode terms = (ObjectNode) backend.store().table("configs").where("typeCd.key", "TERMS_OF_SERVICE").get(0).get("config");
    // The removed text is kept so the finally block can put it back.
    JsonNode saved = terms.remove("terms");
    try
    {
      Phone phone = Phone.launch();
      run(phone, "grant ACCESS_FINE_LOCATION", "swipe left", "swipe left", "swipe left", "menu Skip");
      assertTrue(phone.visibleTexts().stream().anyMatch(text -> text.endsWith("you agree to the Terms of Use and Privacy Policy.")));
      // A window above the screen would mean the loading spinner never cleared.
      assertFalse("the spinner is still up", phone.screen().contains("[window above]"));
      run(phone, "tap agreeButtonTerms", "tap skipNoButtn");

      assertTrue(phone.current() instanceof HomeTabActivity);
      assertTrue(ElrenoProxy.getInstance().getSettings().hasAcceptedTerms());
    }
    finally
    {
      terms.set("terms", saved);
    }
  }

  @Test
  public void returningUserRestoresTheAccountBeforeHome() throws Exception
  {
    signIn();
    Phone phone = Phone.launch();
    phone.waitIdle();

    assertTrue(phone.current() instanceof HomeTabActivity);
    // The account is restored before home is shown, so its first email is already available.
    assertEquals("fan@elreno.test", ElrenoProxy.getInstance().getAccountManager().getAccount().emails.get(0).email);
  }

  @Test
  public void configThatFailsToLoadShowsTheInitializeError() throws Exception
  {
    returningGuest();
    // With the backend down the config cannot load, so startup must stop on the error dialog.
    backend.stop();
    try
    {
      Phone phone = Phone.launch();
      phone.waitIdle();
      AppCompatActivity startup = (AppCompatActivity) phone.current();
      assertTrue(startup instanceof StartupActivity);
      assertNotNull(startup.getSupportFragmentManager().findFragmentByTag("initErrorDialog"));
    }
    finally
    {
      // The backend is restarted even when assertions fail, since other tests need it.
      startBackend();
    }
  }
}
