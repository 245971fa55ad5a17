/*
 * Tests of the signed-in profile and settings screens, plus guest and debug settings. Most tests
 * sign in as the demo fan through the UI with signInDemoFan, act on a screen with run, edit or
 * dialog, and then read the account row from the fake backend through fan() to see what the app
 * stored. Tests that change shared seed data, such as the username or the password credential, put
 * the original value back at the end so later tests can still sign in. field, find and optIn dig
 * values out of dialog views and account JSON.
 */
package elreno.module.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melrera.elreno.fan360.account.AuthenticationConnectionRequest;
import com.melrera.elreno.fan360.account.AuthenticationRequest;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.enums.AccountConnectionTokenProviderTypeCode;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.melrera.elreno.core.R;

import elreno.AppTest;
import elreno.ElrenoProxy;
import elreno.manager.AuthenticationManager;
import elreno.module.auth.LogInSelectionActivity;
import elreno.module.auth.SignInSelectionActivity;
import elreno.module.main.DebugSettingsActivity;
import elreno.view.described.ProfileImagePickerActivity;
import standin.device.Phone;

public class ProfileJobsTest extends AppTest
{
  /**
   * Shorthand for the authentication manager held by the app's singleton proxy.
   */
  private static AuthenticationManager auth()
  {
    return ElrenoProxy.getInstance().getAuthenticationManager();
  }

  /**
   * Opens an activity directly from the application context, without a deep link.
   */
  private static Phone open(Class<?> activity)
  {
    return Phone.start(new Intent(RuntimeEnvironment.getApplication(), activity));
  }

  /**
   * The demo fan's stored account row, which the tests read after an action to see what the app
   * wrote.
   */
  private static ObjectNode fan()
  {
    return backend.store().table("accounts").get("fan-demo");
  }

  /** Signs in as the demo fan the way a person does; the phone ends on the home tabs. */
  private static Phone signInDemoFan() throws Exception
  {
    // Uses the e-mail sign-in path with the seeded demo credentials. The final wait lets the
    // sign-in request finish before the caller continues.
    returningGuest();
    return run(open(LogInSelectionActivity.class), "tap signUpEmailButton", "type signinEmail fan@elreno.test", "type signinPassword elreno1", "menu Sign in", "wait");
  }

  /** The person puts the cursor in a field, types and moves on: the field saves when it loses focus. */
  private static void edit(Phone phone, String field, String text)
  {
    // Focus comes first so that the later focus change counts as leaving the field.
    phone.find(field).requestFocus();
    phone.type(field, text);
    // Moving focus to profileDoBFocusBox makes the edited field lose focus and save, and waitIdle
    // lets that save reach the backend.
    phone.find("profileDoBFocusBox").requestFocus();
    phone.waitIdle();
  }

  private static AlertDialog dialog(Phone phone, String tag)
  {
    // Looks up the DialogFragment under tag in the current activity's fragment manager and returns
    // its AlertDialog. The current activity must be a FragmentActivity, and the tag must name a
    // DialogFragment that shows an AlertDialog.
    Fragment shown = ((android.support.v4.app.FragmentActivity) phone.current()).getSupportFragmentManager().findFragmentByTag(tag);
    return (AlertDialog) ((DialogFragment) shown).getDialog();
  }

  @Test
  public void profileTabShowsTheStoredAccount() throws Exception
  {
    // The expected header is the stored given name plus the surname "Fan".
    Phone phone = run(signInDemoFan(), "tap Profile");

    assertTrue(phone.visibleTexts().contains(fan().path("givenName").asText() + " Fan"));
    assertTrue(phone.visibleTexts().contains("Matches"));
  }

  @Test
  public void editProfileStoresNamePhonePostalCodeBirthdayAndGender() throws Exception
  {
    Phone phone = run(signInDemoFan(), "menu Settings", "tap editProfileLink");
    assertTrue(phone.current() instanceof ProfileActivity);
    edit(phone, "profileFirstName", "Dana");
    edit(phone, "profileMobileNumber", "4055550123");
    edit(phone, "profilePostalCode", "73036");
    // The first item in the gender list is picked, and the check below expects it to be stored as
    // FEMALE.
    run(phone, "tap profileGender");
    ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
    phone.waitIdle();
    run(phone, "tap profileDoB");
    // The birth date picker is a child fragment of newProfileFragment under the tag "birthdate",
    // not a fragment of the activity itself.
    Fragment picker = ((ProfileActivity) phone.current()).getSupportFragmentManager().findFragmentById(R.id.newProfileFragment)
        .getChildFragmentManager().findFragmentByTag("birthdate");
    DatePickerDialog date = (DatePickerDialog) ((DialogFragment) picker).getDialog();
    // DatePicker months count from zero, so 4 is May and the stored date is "05/12/1990".
    date.updateDate(1990, 4, 12);
    date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    phone.waitIdle();

    ObjectNode stored = fan();
    assertEquals("Dana", stored.path("givenName").asText());
    assertEquals("FEMALE", stored.path("gender").path("key").asText());
    assertEquals("05/12/1990", stored.path("dateOfBirth").asText());
    assertEquals("73036", stored.path("addresses").get(0).path("postalCode").asText());
    // Non-digits are stripped, so the check holds whatever formatting the app applies to the
    // stored number.
    assertEquals("4055550123", stored.path("phones").get(0).path("number").asText().replaceAll("\\D", ""));
    assertEquals("Dana", ((EditText) phone.find("profileFirstName")).getText().toString());
  }

  @Test
  public void anEmptyLastNameIsRefusedAndNotStored() throws Exception
  {
    Phone phone = run(signInDemoFan(), "menu Settings", "tap editProfileLink");
    // Clearing the last name triggers the invalid-name toast, and the surname stays "Fan".
    edit(phone, "profileLastName", "");

    assertEquals("Fan", fan().path("surname").asText());
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.profile_last_name_invalid), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void changingTheEmailAsksForThePasswordThenAddsTheUsername() throws Exception
  {
    Phone phone = run(signInDemoFan(), "menu Settings", "tap editProfileLink", "tap profileEmail");
    // The first dialog asks for the current password before the e-mail can be changed.
    AlertDialog reauth = (AlertDialog) ShadowDialog.getLatestDialog();
    field(reauth).setText("elreno1");
    reauth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    phone.waitIdle();
    AlertDialog change = (AlertDialog) ShadowDialog.getLatestDialog();
    field(change).setText("fan-at-elreno");
    change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // An address without @ sets an error on the dialog's field, and the dialog stays open so the
    // same field can be typed into again.
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.profile_invalid_email), field(change).getError().toString());

    field(change).setText("demo.fan@elreno.test");
    change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    phone.waitIdle();
    // A valid address is stored as the first username of the account's user and shown in the
    // profile field.
    JsonNode username = fan().path("user").path("usernames").get(0);
    assertEquals("demo.fan@elreno.test", username.path("userName").asText());
    assertEquals("demo.fan@elreno.test", ((EditText) phone.find("profileEmail")).getText().toString());
    ((ObjectNode) username).put("userName", "fan@elreno.test");
  }

  @Test
  public void aFanSignedInWithGoogleTypesANewEmailThatIsStored() throws Exception
  {
    returningGuest();
    Phone phone = open(SignInSelectionActivity.class);
    // Signs in through a Google connection token handed straight to the auth manager, skipping the
    // provider's own UI.
    AuthenticationConnectionRequest google = new AuthenticationConnectionRequest();
    google.tokenProvider = new ReferenceTerm<>(AccountConnectionTokenProviderTypeCode.GOOGLE);
    google.token = "google-token-social-fan";
    auth().authenticateConnection(google, (SignInSelectionActivity) phone.current());
    // The new social account has to give an e-mail address to finish sign-up before its settings
    // can be reached.
    run(phone, "wait", "type emailAddress social@elreno.test", "menu Sign up", "wait", "menu Settings", "tap editProfileLink");
    // An address with no @ is refused with the format toast, and nothing is stored.
    edit(phone, "profileEmail", "social-at-elreno");
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sign_in_email_invalid_email_format), ShadowToast.getTextOfLatestToast());

    // The valid address is added as a second e-mail and marked preferred, so the account then
    // holds two.
    edit(phone, "profileEmail", "social.fan@elreno.test");
    JsonNode emails = backend.store().table("accounts").get(auth().getAuthenticatedCustomerId()).path("emails");
    assertEquals(2, emails.size());
    assertTrue(emails.get(1).path("preferred").asBoolean());
    assertEquals("social.fan@elreno.test", ((EditText) phone.find("profileEmail")).getText().toString());
  }

  @Test
  public void changePasswordChecksTheOldOne() throws Exception
  {
    Phone phone = run(signInDemoFan(), "menu Settings", "tap changePasswordLink");
    // A deep copy of the credential is kept so the original password can be restored at the end.
    ObjectNode credential = backend.store().table("credentials").get("fan-demo").deepCopy();
    AlertDialog dialog = dialog(phone, "passwordChangeDialog");
    ((EditText) dialog.findViewById(R.id.oldPassword)).setText("elreno1");
    ((EditText) dialog.findViewById(R.id.newPassword)).setText("short");
    // With "short" as the new password, Save stays disabled.
    assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    ((EditText) dialog.findViewById(R.id.newPassword)).setText("elreno1");
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.profile_password_dialog_same), ShadowToast.getTextOfLatestToast());
    ((EditText) dialog.findViewById(R.id.oldPassword)).setText("wrong1");
    ((EditText) dialog.findViewById(R.id.newPassword)).setText("better2");
    // A wrong old password is only rejected once the request completes, hence waitIdle before
    // reading the toast.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    phone.waitIdle();
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.profile_password_dialog_wrong_password), ShadowToast.getTextOfLatestToast());

    ((EditText) dialog.findViewById(R.id.oldPassword)).setText("elreno1");
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    phone.waitIdle();
    // Signing out and back in with better2 proves the new password was stored.
    auth().unauthenticate();
    AuthenticationRequest login = new AuthenticationRequest();
    login.username = "fan@elreno.test";
    login.secret = "better2";
    auth().authenticateAccount(login, null, false);
    waitFor(() -> auth().isAuthenticated());
    assertTrue(auth().isAuthenticated());
    // Restores the saved credential so other tests can still sign in with elreno1.
    backend.store().table("credentials").get("fan-demo").setAll(credential);
  }

  @Test
  public void passwordDialogTurnedWithBothFieldsTypedKeepsSaveEnabled() throws Exception
  {
    Phone phone = run(signInDemoFan(), "menu Settings", "tap changePasswordLink", "type oldPassword elreno1", "type newPassword better2");
    // Recreating the activity simulates a configuration change. The dialog must come back with its
    // typed text and an enabled Save button.
    phone.current().recreate();
    phone.waitIdle();
    AlertDialog dialog = dialog(phone, "passwordChangeDialog");
    assertEquals("better2", ((EditText) dialog.findViewById(R.id.newPassword)).getText().toString());
    assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
  }

  @Test
  public void connectedAccountShowsAndCanBeRemoved() throws Exception
  {
    Phone phone = signInDemoFan();
    AuthenticationConnectionRequest facebook = new AuthenticationConnectionRequest();
    facebook.tokenProvider = new ReferenceTerm<>(AccountConnectionTokenProviderTypeCode.FACEBOOK);
    facebook.token = "fb-token-demo";
    // The Facebook connection is added through the account manager, and waitFor blocks until the
    // cached account reports it.
    ElrenoProxy.getInstance().getAccountManager().addConnectionToAccount(facebook);
    waitFor(() -> ElrenoProxy.getInstance().getAccountManager().getAccount().hasFacebook());
    assertEquals(1, fan().path("connections").size());

    run(phone, "menu Settings", "tap connectedAccountsLink");
    assertTrue(phone.current() instanceof ConnectedAccountsActivity);
    TextView shown = (TextView) phone.find("profileFacebook");
    // The Facebook row's left drawable must be the active icon while the connection exists.
    assertEquals(R.drawable.settings_facebook_active_icon, shadowOf(shown.getCompoundDrawables()[0]).getCreatedFromResId());
    run(phone, "tap profileFacebook");
    // Confirming the dialog removes the connection, so none is left stored.
    dialog(phone, "facebookDialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    phone.waitIdle();
    assertEquals(0, fan().path("connections").size());
  }

  @Test
  public void settingsStoreTheOptInsAndPushTopics() throws Exception
  {
    // Sets hasAutoCheckIn to true in every AUTO_CHECK_IN config before sign-in, so the app reads
    // it when the settings screen opens.
    for (ObjectNode config : backend.store().table("configs"))
    {
      if ("AUTO_CHECK_IN".equals(config.path("typeCd").path("key").asText()))
      {
        ((ObjectNode) config.get("config")).put("hasAutoCheckIn", true);
      }
    }
    Phone phone = run(signInDemoFan(), "menu Settings", "wait", "tap profileEmailSwitch", "tap autoCheckinSwitch");
    // The e-mail switch tap leaves optedIn false, while the auto check-in tap stores an
    // AUTO_CHECKIN opt-in of TRUE.
    assertFalse(fan().path("optedIn").asBoolean());
    assertEquals("TRUE", optIn(fan(), "AUTO_CHECKIN"));
    assertTrue(phone.visibleTexts().contains("Use of the app is subject to the club's terms of service and privacy policy."));
    assertTrue(phone.visibleTexts().contains("Privacy Policy"));

    // Push is switched off and back on before the topics dialog is opened.
    run(phone, "tap profilePushSwitch", "tap profilePushSwitch", "tap profileNotifications");
    AlertDialog topics = (AlertDialog) ShadowDialog.getLatestDialog();
    // Ticks the second topic. Together with the NEWS topic also seen in the guest test, the device
    // then holds NEWS and GOALS.
    topics.getListView().performItemClick(topics.getListView().getChildAt(1), 1, 1);
    topics.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    phone.waitIdle();
    JsonNode device = backend.store().table("devices").get(ElrenoProxy.getInstance().getSettings().getPushRegistrationId());
    assertEquals("[\"NEWS\",\"GOALS\"]", device.path("topics").toString());
  }

  @Test
  public void guestSettingsTurnPushOffAndOn() throws Exception
  {
    returningGuest();
    Phone phone = run(Phone.launch(), "wait", "menu Settings");
    assertTrue(phone.current() instanceof UnauthenticatedUserSettingsActivity);
    // Turning push off as a guest marks the opt-out and leaves no device row for the registration
    // id.
    run(phone, "tap settingsPushSwitch");
    assertTrue(ElrenoProxy.getInstance().getSettings().hasOptedOutPush());
    String registration = ElrenoProxy.getInstance().getSettings().getPushRegistrationId();
    assertNull(backend.store().table("devices").get(registration));

    // Turning it back on registers the device with the single topic NEWS.
    run(phone, "tap settingsPushSwitch");
    assertFalse(ElrenoProxy.getInstance().getSettings().hasOptedOutPush());
    assertEquals("[\"NEWS\"]", backend.store().table("devices").get(registration).path("topics").toString());
  }

  @Test
  public void newProfilePhotoIsUploadedAndStored() throws Exception
  {
    Phone phone = run(signInDemoFan(), "tap Profile");
    Uri picked = Uri.parse("content://media/external/images/1");
    // The picked image is served as a few PNG header bytes from a fake content URI.
    shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked,
        new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
    Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    ResolveInfo galleryApp = new ResolveInfo();
    galleryApp.activityInfo = new ActivityInfo();
    galleryApp.activityInfo.packageName = "com.example.gallery";
    galleryApp.activityInfo.name = "com.example.gallery.Pick";
    // A fake gallery app is registered for GET_CONTENT of images so that picking from the gallery
    // resolves to it.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(gallery, galleryApp);
    run(phone, "tap profileHeroImage");
    Activity picker = phone.current();
    assertTrue(picker instanceof ProfileImagePickerActivity);
    RecyclerView sources = null;
    // Takes the recycler from the first shown dialog that has one.
    for (Dialog shown : ShadowDialog.getShownDialogs())
    {
      sources = sources != null ? sources : (RecyclerView) shown.findViewById(R.id.recycler);
    }
    // The recycler is measured and laid out by hand so that it creates child views that can be
    // clicked.
    sources.measure(0, 0);
    sources.layout(0, 0, 400, 400);
    sources.getChildAt(0).performClick();
    // Feeds the gallery's result back to the picker as if the fake app had returned the picked
    // URI.
    shadowOf(picker).receiveResult(gallery.setComponent(new ComponentName("com.example.gallery", "com.example.gallery.Pick")).setPackage("com.example.gallery"),
        Activity.RESULT_OK, new Intent().setData(picked));
    phone.waitIdle();

    // The upload adds a PRIMARY_IMAGE asset whose link answers 200 and matches the profile asset
    // cached in the account manager, and the picker then finishes.
    JsonNode asset = fan().path("assets").get(0);
    assertEquals("PRIMARY_IMAGE", asset.path("type").path("key").asText());
    HttpURLConnection image = (HttpURLConnection) new URL(asset.path("externalLink").asText()).openConnection();
    assertEquals(200, image.getResponseCode());
    assertEquals(asset.path("externalLink").asText(), ElrenoProxy.getInstance().getAccountManager().getAccount().getProfileAsset().externalLink);
    assertTrue(picker.isFinishing());
  }

  @Test
  public void debugSettingsKeepTheirSwitches() throws Exception
  {
    returningGuest();
    // showFancam forces fancam on, and the typed "2" is saved as the API version header after the
    // update button is tapped.
    Phone phone = run(Phone.launch(), "wait", "menu Debug", "tap showFancam", "type apiVersionHeader 2", "tap apiVersionUpdateButton");

    assertTrue(phone.current() instanceof DebugSettingsActivity);
    assertTrue(ElrenoProxy.getInstance().getSettings().getFancamForcedOn());
    assertEquals("2", ElrenoProxy.getInstance().getSettings().getFan360ApiVersionHeader());
  }

  /**
   * Returns the value key of the first opt-in whose channel key equals channel, or null when the
   * account has none for it.
   */
  private static String optIn(JsonNode account, String channel)
  {
    for (JsonNode optIn : account.path("optIn"))
    {
      if (channel.equals(optIn.path("channel").path("key").asText()))
      {
        return optIn.path("optInValue").path("key").asText();
      }
    }
    return null;
  }

  /**
   * The first EditText in the dialog's window, which the e-mail dialogs use as their single input.
   */
  private static EditText field(AlertDialog dialog)
  {
    return find(dialog.getWindow().getDecorView());
  }

  /**
   * Depth-first search of the view tree. It returns the first EditText met, or null when there is
   * none.
   */
  private static EditText find(android.view.View view)
  {
    if (view instanceof EditText)
    {
      return (EditText) view;
    }
    if (view instanceof android.view.ViewGroup)
    {
      for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
      {
        EditText found = find(((android.view.ViewGroup) view).getChildAt(i));
        if (found != null)
        {
          return found;
        }
      }
    }
    return null;
  }
}
