/*
 * Runs media features from their deep links and screens: the media hub, stories, outside and SDK
 * video playback, photo galleries, photo reports, the social timeline, the radio stream and the
 * flashing light-up screen. The app's singleton keeps visibility and sign-in state across tests,
 * so a setup step clears visibility and a local sign-in helper logs in through the app's own
 * managers. Results are checked on screen, on the backend store, or through Robolectric shadows
 * for toasts, dialogs, started activities and the media player.
 */
package elreno.module.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.account.Account;
import com.melrera.elreno.fan360.account.AuthenticationRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import elreno.AppTest;
import elreno.ElrenoProxy;
import elreno.module.fancam.ReportActivity;
import elreno.module.media.ooyala.MediaVideoOoyalaSDKActivity;
import elreno.module.media.view.RadioService;
import elreno.service.retrofit.callback.ElrenoCallback;
import standin.device.Phone;

public class MediaJobsTest extends AppTest
{

  /** Screens a previous test left resumed would count as visible to the app's singleton. */
  @Before
  public void noScreenLeftOpen()
  {
    // Each pause call lowers the visible count once, so it repeats until no screen counts as
    // visible.
    while (ElrenoProxy.getInstance().isActivityVisible())
    {
      ElrenoProxy.getInstance().activityPaused();
    }
  }

  /**
   * Signs in through the authentication and account managers rather than the screens, optionally
   * first adding a social-network connection to the account row so the timeline can act for the
   * user.
   */
  static void signIn(boolean withTwitter) throws InterruptedException
  {
    if (withTwitter)
    {
      ObjectNode account = backend.store().table("accounts").get("fan-demo");
      account.withArray("connections").addObject().put("id", "tw-demo").putObject("tokenProvider").put("key", "TWITTER");
    }
    AuthenticationRequest login = new AuthenticationRequest();
    login.username = "fan@elreno.test";
    login.secret = "elreno1";
    ElrenoProxy app = ElrenoProxy.getInstance();
    String[] token = {null};
    // Clearing the token first lets the wait detect the new token, which the lambda also captures
    // into token[0].
    app.getSettings().setActiveFanAuthToken("");
    app.getAuthenticationManager().authenticateAccount(login, null, false);
    waitFor(() -> !(token[0] = app.getSettings().getActiveFanAuthToken()).isEmpty());
    Account[] account = {null};
    // The account manager is initialized with the fresh id and token; the test waits until the
    // callback has delivered the account.
    app.getAccountManager().init(app.getSettings().getActiveFanId(), token[0], ElrenoCallback.of(Account.class)
        .onSuccess((call, response) -> account[0] = response.body()));
    waitFor(() -> account[0] != null);
  }

  @Test
  public void mediaHubShowsTheConfiguredTabsWithTheNewestContent() throws Exception
  {
    returningGuest();
    Phone phone = openLink("elreno://media?orgId=elreno&tab=1");
    ViewPager pager = phone.current().findViewById(R.id.viewPager);
    assertEquals(4, pager.getAdapter().getCount());
    assertEquals("Videos", pager.getAdapter().getPageTitle(2).toString());
    // The tab parameter selects page 1 of the four configured pages.
    assertEquals(1, pager.getCurrentItem());
    assertTrue(phone.visibleTexts().containsAll(java.util.Arrays.asList("Fan Day returns", "Highlights: El Reno 2-1 Valley", "Matchday: Valley United")));
    run(phone, "tap Patel double sinks Valley");
    assertTrue(phone.current() instanceof MediaContentViewActivity);
  }

  @Test
  public void storyLinkOpensTheStory() throws Exception
  {
    returningGuest();
    Phone phone = openLink("elreno://story?storyId=story-1");
    assertTrue(phone.current() instanceof MediaContentViewActivity);
    assertTrue(phone.visibleTexts().contains("Patel double sinks Valley"));
    assertTrue(phone.visibleTexts().contains("By Club media"));
  }

  @Test
  public void videoLinkHandsTheVideoToAnOutsidePlayer() throws Exception
  {
    returningGuest();
    Phone phone = openLink("elreno://video?videoId=video-1");
    Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, player.getAction());
    assertEquals("https://video.elreno.example/highlights-1.mp4", player.getDataString());
    // The link hands off to an outside player and closes, leaving no app screen open.
    assertEquals(null, phone.current());
  }

  @Test
  public void ooyalaVideoPlaysUntilItCompletes() throws Exception
  {
    Phone phone = Phone.start(new Intent(RuntimeEnvironment.getApplication(), MediaVideoOoyalaSDKActivity.class)
        .putExtra("embedCode", "highlights-1").putExtra("providerCode", "elreno"));
    phone.waitIdle();
    // The player is read from the activity's private field because the screen exposes no accessor.
    com.ooyala.android.OoyalaPlayer player = ReflectionHelpers.getField(phone.current(), "mPlayer");
    assertEquals(com.ooyala.android.OoyalaPlayer.State.PLAYING, player.getState());
    player.completePlayback();
    phone.waitIdle();
    // Completing playback closes the screen.
    assertEquals(null, phone.current());
  }

  @Test
  public void galleryLinkOpensAtThePhotoAndShowsTheThumbnails() throws Exception
  {
    returningGuest();
    Phone phone = openLink("elreno://gallery?id=gallery-1&photoId=photo-2");
    assertTrue(phone.current() instanceof MediaPhotoViewActivity);
    // The title counts position over total, so opening at the second photo of two shows 2/2.
    assertEquals("2/2", ((MediaPhotoViewActivity) phone.current()).getSupportActionBar().getTitle().toString());
    run(phone, "swipe right");
    assertEquals("1/2", ((MediaPhotoViewActivity) phone.current()).getSupportActionBar().getTitle().toString());
    phone.current().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    phone.waitIdle();
    assertTrue(phone.current() instanceof MediaPhotoThumbnailsActivity);
  }

  @Test
  public void reportingAPhotoIsStoredOnTheServer() throws Exception
  {
    returningGuest();
    signIn(false);
    Phone phone = Phone.start(new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("photoId", "photo-1"));
    run(phone, "type report_information Not suitable", "menu Send");
    ObjectNode report = backend.store().table("photoReports").all().get(0);
    assertEquals("photo-1", report.get("photoId").asText());
    assertEquals("Not suitable", report.get("reason").asText());
    assertEquals("Thanks. Your report has been sent.", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void twitterTabShowsTheTimelineAndLikesATweet() throws Exception
  {
    returningGuest();
    signIn(true);
    Phone phone = openLink("elreno://social?orgId=elreno");
    assertTrue(phone.visibleTexts().contains("Fan Day is coming. Free entry, bring the family!"));
    assertFalse(((TextView) phone.find("tweetTime")).getText().toString().isEmpty());
    run(phone, "tap tweetFavoriteButton");
    // The favourite's id joins the customer id and the tweet number, and the favourite count rises
    // to 49.
    assertEquals("fan-demo:1002", backend.store().table("tweetFavorites").all().get(0).get("id").asText());
    assertEquals(49, backend.store().table("tweets").get("t-1002").get("favorite_count").asInt());
    run(phone, "tap tweetRetweetButton", "tap Quote", "tap Tweet", "wait");
    // A quote posts the original text wrapped in double quotes.
    assertEquals("\"Fan Day is coming. Free entry, bring the family!\"", backend.store().table("tweetPosts").all().get(0).get("text").asText());
    run(phone, "tap tweetRetweetButton");
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    phone.waitIdle();
    assertEquals(13, backend.store().table("tweets").get("t-1002").get("retweet_count").asInt());
    // a reply composed while the phone turns is still sent
    run(phone, "tap tweetReplyButton", "type tweetEditText See you there");
    // Recreating mid-reply checks that the typed text survives the turn and is still posted.
    phone.current().recreate();
    run(phone, "wait", "tap Tweet", "wait");
    assertEquals("See you there", backend.store().table("tweetPosts").all().get(1).get("text").asText());
    run(phone, "tap tweetImage");
    assertTrue(phone.current() instanceof MediaSinglePhotoViewerActivity);
  }

  @Test
  public void radioCardPlaysTheStreamFromItsPlaylist() throws Exception
  {
    returningGuest();
    Application app = RuntimeEnvironment.getApplication();
    // The player shadow only prepares sources it knows; this registers the stream with a one-hour
    // duration and no preparation delay.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://radio.elreno.example/live.mp3"), new ShadowMediaPlayer.MediaInfo(3600000, 0));
    Phone phone = Phone.launch();
    phone.waitIdle();
    RadioService radio = Robolectric.buildService(RadioService.class).create().get();
    // Binding is routed to this service instance so the test can inspect the same player the card
    // starts.
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioService.class), radio.onBind(null));
    run(phone, "swipe left", "swipe left");
    assertTrue(phone.visibleTexts().contains("Live: El Reno FC Radio"));
    run(phone, "tap Live: El Reno FC Radio");
    // Playback starts asynchronously after the tap, so the test polls until the service reports
    // playing.
    waitFor(radio::isPlaying);
    assertTrue(radio.isPlaying());
    assertEquals("Match radio", radio.getCurrentBroadcast().display.get("en-US"));
  }

  @Test
  public void lightUpFlashesAfterTheWarningIsAccepted() throws Exception
  {
    returningGuest();
    Phone phone = openLink("elreno://light-up?duration=1000&primaryColor=FF0000");
    AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("Flashing lights", ((TextView) warning.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
    warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    phone.waitIdle();
    // Accepting the warning records it in the settings.
    assertTrue(ElrenoProxy.getInstance().getSettings().getLightUpActivityWarningPrompt());
    android.graphics.drawable.ColorDrawable flash = (android.graphics.drawable.ColorDrawable) phone.find("foregroundView").getBackground();
    // The hex primaryColor FF0000 becomes opaque red, 0xFFFF0000, on the flashing view.
    assertEquals(0xFFFF0000, flash.getColor());
  }
}
