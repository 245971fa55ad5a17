/*
 * Checks social sign-up, log-in and account linking by tapping the provider buttons with scripted
 * steps. After each step it re-reads the signed-in fan's row from the backend's accounts table and
 * asserts on the connections and e-mails stored there, and on the screen the app lands on.
 */
package elreno.module.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import elreno.AppTest;
import elreno.ElrenoProxy;
import elreno.module.main.HomeTabActivity;
import elreno.module.profile.ConnectedAccountsActivity;
import standin.device.Phone;

/** Sign-in and connect with Facebook, Google and Twitter, through their libraries and the providers' stand-ins. */
public class SocialSignInTest extends AppTest
{
  private static Phone open(Class<?> activity)
  {
    return Phone.start(new Intent(RuntimeEnvironment.getApplication(), activity));
  }

  /**
   * Looks up the accounts row keyed by the current authenticated customer id, so each call
   * reflects whoever the latest step signed in.
   */
  private static JsonNode fan()
  {
    return backend.store().table("accounts").get(ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId());
  }

  @Test
  public void facebookSignsUpANewFanWhoMustGiveAnEmail() throws Exception
  {
    returningGuest();
    // A Facebook sign-in for an unknown user creates a partial account holding only the
    // connection, and the app then asks for an e-mail.
    Phone phone = run(open(SignInSelectionActivity.class), "tap signInFacebookButton", "signin Ana Reyes");
    assertTrue(phone.current() instanceof PartialAccountCreatedActivity);
    assertEquals("Ana Reyes", fan().path("connections").get(0).path("sourceUserName").asText());

    // Submitting with an empty emailAddress keeps the partial-account screen open and stores no
    // e-mail on the account.
    run(phone, "tap Sign up", "type emailAddress", "tap Sign up", "wait");
    assertTrue(phone.current() instanceof PartialAccountCreatedActivity);
    assertEquals(0, fan().path("emails").size());

    run(phone, "type emailAddress ana.fb@elreno.test", "tap Sign up", "wait");
    assertEquals("ana.fb@elreno.test", fan().path("emails").get(0).path("email").asText());
    assertTrue(phone.current() instanceof HomeTabActivity);
  }

  @Test
  public void googleSignsUpANewFan() throws Exception
  {
    returningGuest();
    Phone phone = run(open(SignInSelectionActivity.class), "tap signInGoogleButton", "signin Rui Costa");
    assertTrue(phone.current() instanceof PartialAccountCreatedActivity);
    // A Google connection is stored with tokenProvider key GOOGLE.
    assertEquals("GOOGLE", fan().path("connections").get(0).path("tokenProvider").path("key").asText());
  }

  @Test
  public void twitterLogsInTheFanItIsConnectedTo() throws Exception
  {
    returningGuest();
    // Twitter needs a wait both before and after the signin step. That handle is already connected
    // to account fan-twitter, so the fan is logged straight in and lands home.
    Phone phone = run(open(LogInSelectionActivity.class), "tap signInTwitterButton", "wait", "signin tessward", "wait");
    assertEquals("fan-twitter", fan().path("id").asText());
    assertTrue(phone.current() instanceof HomeTabActivity);
  }

  @Test
  public void connectFacebookInSettingsShowsTheConnection() throws Exception
  {
    signIn();
    // Unlike returningGuest, signIn starts with a session. Connecting from Settings stays on
    // ConnectedAccountsActivity and puts the linked name into the profileFacebook row.
    Phone phone = run(Phone.launch(), "wait", "menu Settings", "tap connectedAccountsLink", "tap profileFacebook", "signin Demo Fan");
    assertTrue(phone.current() instanceof ConnectedAccountsActivity);
    assertEquals("Demo Fan", ((TextView) phone.find("profileFacebook")).getText().toString());
    assertEquals("FACEBOOK", fan().path("connections").get(0).path("tokenProvider").path("key").asText());
  }
}
