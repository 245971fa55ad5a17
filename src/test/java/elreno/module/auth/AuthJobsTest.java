/*
 * Drives the sign-up, log-in, password reset, deep-link and log-out screens through scripted UI
 * steps against the local backend. Each test then checks the resulting activity, the latest toast
 * text, the authentication manager's state and the rows the backend stored. Every test starts from
 * returningGuest. The helpers open an activity by class, find an account row by e-mail, or
 * authenticate the demo fan directly through the manager, without the UI.
 */
package elreno.module.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melrera.elreno.fan360.account.AuthenticationRequest;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import elreno.AppTest;
import elreno.ElrenoProxy;
import elreno.manager.AuthenticationManager;
import elreno.module.main.HomeTabActivity;
import elreno.module.main.StartupActivity;
import elreno.module.profile.SettingsActivity;
import standin.device.Phone;

public class AuthJobsTest extends AppTest
{
  /**
   * Fetched from the proxy singleton on every call, so each assertion reads the current
   * authentication state.
   */
  private static AuthenticationManager auth()
  {
    return ElrenoProxy.getInstance().getAuthenticationManager();
  }

  private static Phone open(Class<?> activity)
  {
    return Phone.start(new Intent(RuntimeEnvironment.getApplication(), activity));
  }

  /**
   * Scans every account row and each entry in its user.usernames, comparing userName to the e-mail
   * ignoring case. Returns the first matching row, or null when nothing matches, which callers
   * check with assertNotNull.
   */
  private static ObjectNode account(String email)
  {
    for (ObjectNode account : backend.store().table("accounts"))
    {
      for (JsonNode username : account.path("user").path("usernames"))
      {
        if (email.equalsIgnoreCase(username.path("userName").asText()))
        {
          return account;
        }
      }
    }
    return null;
  }

  private static void signInDemoFan() throws Exception
  {
    AuthenticationRequest login = new AuthenticationRequest();
    login.username = "fan@elreno.test";
    login.secret = "elreno1";
    // Passes null and false for the remaining arguments. waitFor then holds the helper until
    // isAuthenticated is true, so later steps run with a session.
    auth().authenticateAccount(login, null, false);
    waitFor(() -> auth().isAuthenticated());
  }

  @Test
  public void signUpWithEmailCreatesTheAccountAndGoesHome() throws Exception
  {
    returningGuest();
    // On the sign-in selection screen, signUpEmailButton leads to the e-mail sign-up form, which
    // the next assertion confirms.
    Phone phone = run(open(SignInSelectionActivity.class), "tap signUpEmailButton");
    assertTrue(phone.current() instanceof SignUpActivity);
    run(phone, "type firstName Ana", "type lastName Reyes", "type emailAddress ana@elreno.test",
        "type password secret9", "menu Sign up", "wait");

    // The new row is found by e-mail because its id is only known after creation; the session's
    // customer id must equal that id.
    ObjectNode created = account("ana@elreno.test");
    assertNotNull(created);
    assertEquals("Reyes", created.path("surname").asText());
    assertTrue(auth().isAuthenticated());
    assertEquals(created.get("id").asText(), auth().getAuthenticatedCustomerId());
    assertTrue(phone.current() instanceof HomeTabActivity);
  }

  @Test
  public void signUpWithATakenEmailShowsTheServersMessage() throws Exception
  {
    returningGuest();
    // The e-mail typed here already belongs to the demo fan's account, so the form stays open, the
    // server's message appears as a toast and no session starts.
    Phone phone = run(open(SignUpActivity.class), "type firstName Al", "type lastName Fan",
        "type emailAddress fan@elreno.test", "type password secret9", "menu Sign up", "wait");

    assertTrue(phone.current() instanceof SignUpActivity);
    assertEquals("An account with this e-mail address already exists.", ShadowToast.getTextOfLatestToast());
    assertFalse(auth().isAuthenticated());
  }

  @Test
  public void logInWithTheRightPasswordGoesHome() throws Exception
  {
    returningGuest();
    // On the log-in selection screen, the button with id signUpEmailButton opens LoginActivity
    // rather than sign-up.
    Phone phone = run(open(LogInSelectionActivity.class), "tap signUpEmailButton");
    assertTrue(phone.current() instanceof LoginActivity);
    run(phone, "type signinEmail fan@elreno.test", "type signinPassword elreno1", "menu Sign in", "wait");

    assertTrue(phone.current() instanceof HomeTabActivity);
    assertEquals(account("fan@elreno.test").get("id").asText(), auth().getAuthenticatedCustomerId());
  }

  @Test
  public void logInWithAWrongPasswordOrBadEmailShowsAnError() throws Exception
  {
    returningGuest();
    Phone phone = run(open(LoginActivity.class), "type signinEmail fan@elreno.test",
        "type signinPassword wrong1", "menu Sign in", "wait");
    assertTrue(phone.current() instanceof LoginActivity);
    assertEquals("The email or password is incorrect.", ShadowToast.getTextOfLatestToast());

    // No wait step follows, so the malformed-address toast must already be showing once Sign in is
    // tapped.
    run(phone, "type signinEmail fan-at-elreno", "menu Sign in");
    assertEquals("Enter a valid email address.", ShadowToast.getTextOfLatestToast());
    assertFalse(auth().isAuthenticated());
  }

  @Test
  public void forgottenPasswordIsRecordedOnTheServer() throws Exception
  {
    returningGuest();
    // Counting the rows first lets the check prove that exactly one reset row was added, whatever
    // the seed data holds.
    int before = backend.store().table("passwordResets").size();
    Phone phone = run(open(LoginActivity.class), "type signinEmail fan@elreno.test", "tap forgotPassword");
    // Tapping forgotPassword opens a dialog; its positive button sends the request, and waitIdle
    // lets it finish before counting.
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    phone.waitIdle();

    assertEquals(before + 1, backend.store().table("passwordResets").size());
    assertEquals("Password reset request sent!", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void deepLinkThatNeedsAnAccountSendsAGuestToTheLanding() throws Exception
  {
    returningGuest();
    // A guest opening an ACTION_VIEW link with requiresAuthentication=true is routed to the
    // log-in/sign-in landing screen instead of home.
    Phone phone = Phone.start(new Intent(Intent.ACTION_VIEW, Uri.parse("elreno://home?requiresAuthentication=true")));

    assertTrue(phone.current() instanceof LogInSignInLandingActivity);
    run(phone, "tap logIn");
    assertTrue(phone.current() instanceof LogInSelectionActivity);
    // The selection screen must carry the parcelable AUTHENTICATED_INTENT extra passed on from the
    // landing screen.
    assertNotNull(phone.current().getIntent().getParcelableExtra(SignInSelectionActivity.AUTHENTICATED_INTENT));
  }

  @Test
  public void logOutFromSettingsEndsTheSessionAndRestarts() throws Exception
  {
    returningGuest();
    signInDemoFan();
    // The customer id, session token and core auth header are captured before logging out so they
    // can be replayed afterwards.
    String id = auth().getAuthenticatedCustomerId();
    String token = auth().getSessionToken();
    String key = ElrenoProxy.getInstance().getSettings().getFan360CoreAuthHeader();
    run(open(SettingsActivity.class), "menu Log out", "wait");

    assertFalse(auth().isAuthenticated());
    // Calls the profile endpoint directly with the pre-logout credentials; a 401 shows the server
    // itself rejects the old token.
    HttpURLConnection profile = (HttpURLConnection) new URL("http://localhost:" + backend.port()
        + "/organizations/accounts/" + id + "/profile").openConnection();
    profile.setRequestProperty("Authorization", key);
    profile.setRequestProperty("X-Auth-Token", token);
    assertEquals(401, profile.getResponseCode());
    Intent restart;
    // Started activities are queued. This drains the queue until a StartupActivity intent appears
    // or the queue runs out, so restart is null only if no startup was launched.
    do
    {
      restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
    while (restart != null && !StartupActivity.class.getName().equals(restart.getComponent().getClassName()));
    assertNotNull(restart);
    // FLAG_ACTIVITY_CLEAR_TASK on the restart intent means the old back stack is discarded.
    assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
  }
}
