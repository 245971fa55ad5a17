/*
 * Robolectric tests for the media module's rules: which stream URLs a playlist yields, which
 * player a video opens, how old a tweet looks, when the news list fetches another page, and how a
 * bad story link, a Twitter action without an account and a report over the limit are handled.
 * Most tests set up a guest, seed rows in the fake backend store, open a deep link or screen,
 * drive it with scripted steps through run, and then check the screen, toast, dialog or table that
 * results.
 */
package elreno.module.media;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melrera.elreno.core.R;
import com.melrera.fan360.ContentType;
import com.melrera.fan360.VideoContent;
import com.melrera.fan360.VideoUrlType;

import java.util.Collections;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import elreno.AppTest;
import elreno.module.fancam.ReportActivity;
import elreno.module.media.news.MediaStoriesTabFragment;
import elreno.module.media.ooyala.MediaVideoOoyalaSDKActivity;
import elreno.module.media.twitter.TwitterFavoriteCreateType;
import standin.device.Phone;

public class MediaRulesTest extends AppTest
{
  @Before
  public void noScreenLeftOpen()
  {
    // Runs the same per-test setup as MediaJobsTest by calling its method on a new instance, so
    // both classes start from one state.
    new MediaJobsTest().noScreenLeftOpen();
  }

  @Test
  public void playlistsGiveOnlyTheirStreamUrls()
  {
    // Only the FileN entries become URLs, in order. Title1 is skipped, and the CRLF line endings
    // are accepted.
    assertEquals(asList("http://radio.example/a.mp3", "http://radio.example/b.mp3"),
        new PLSPlaylistParser("[playlist]\r\nFile1=http://radio.example/a.mp3\r\nTitle1=Live\r\nFile2=http://radio.example/b.mp3\r\n").getUrls());
    // Lines starting with # and blank lines are skipped. The trailing .pls entry is not returned,
    // so only the one .mp3 address is expected.
    assertEquals(asList("http://radio.example/a.mp3"),
        new M3UPlaylistParser("#EXTM3U\n#EXTINF:-1,Live\n\nhttp://radio.example/a.mp3\nhttp://radio.example/more.pls\n").getUrls());
    // A null playlist text gives an empty list rather than an exception.
    assertTrue(new M3UPlaylistParser(null).getUrls().isEmpty());
  }

  @Test
  public void eachVideoOpensThePlayerItsProviderNames()
  {
    Activity activity = Robolectric.setupActivity(AppCompatActivity.class);
    VideoContent video = new VideoContent();
    video.type = ContentType.VIDEO;
    MediaUtil.showMediaContent(activity, video);
    // A VIDEO with neither a URL nor a provider starts no activity at all.
    assertNull(shadowOf(activity).getNextStartedActivity());

    video.videoUrl = Collections.singletonMap(VideoUrlType.ANDROID, "https://video.example/v.mp4");
    MediaUtil.showMediaContent(activity, video);
    assertEquals("video/*", shadowOf(activity).getNextStartedActivity().getType());

    // The same object keeps its ANDROID URL, yet setting the OOYALA provider routes it to the SDK
    // activity instead, with the embed code passed as the "embedCode" extra.
    video.contentProvider = VideoContent.ContentProvider.OOYALA;
    video.embedCode = "embed-1";
    MediaUtil.showMediaContent(activity, video);
    Intent ooyala = shadowOf(activity).getNextStartedActivity();
    assertEquals(MediaVideoOoyalaSDKActivity.class.getName(), ooyala.getComponent().getClassName());
    assertEquals("embed-1", ooyala.getStringExtra("embedCode"));
  }

  @Test
  public void tweetAgesAndFavouritePaths()
  {
    // now is read before each call, so the real elapsed time is at least the stated amount. 150000
    // ms is 2.5 minutes and shows as "2m", so partial units are dropped.
    long now = System.currentTimeMillis();
    assertEquals("45s", MediaUtil.socialElapsedSinceDate(new Date(now - 45000)));
    assertEquals("2m", MediaUtil.socialElapsedSinceDate(new Date(now - 150000)));
    assertEquals("2h", MediaUtil.socialElapsedSinceDate(new Date(now - 7200000)));
    // The boolean chooses the favourite path segment: true gives "create" and false gives
    // "destroy".
    assertEquals("create", TwitterFavoriteCreateType.fromBoolean(true).toString());
    assertEquals("destroy", TwitterFavoriteCreateType.fromBoolean(false).toString());
  }

  @Test
  public void newsTabLoadsTheNextPageAtTheEnd() throws Exception
  {
    returningGuest();
    // Twenty copies of story-1 with new ids and names make the stories table long enough to need
    // more than one page.
    for (int i = 0; i < 20; i++)
    {
      ObjectNode story = backend.store().table("stories").get("story-1").deepCopy();
      story.put("id", "story-extra-" + i).put("name", "Archive story " + i);
      backend.store().table("stories").insert(story);
    }
    // tab=1 opens the media screen on its stories tab.
    Phone phone = openLink("elreno://media?orgId=elreno&tab=1");
    RecyclerView list = null;
    // The stories list is found by scanning the activity's fragments for the stories tab and
    // taking its recycler view.
    for (Fragment fragment : ((AppCompatActivity) phone.current()).getSupportFragmentManager().getFragments())
    {
      if (fragment instanceof MediaStoriesTabFragment)
      {
        list = fragment.getView().findViewById(R.id.recyclerView);
      }
    }
    int firstPage = list.getAdapter().getItemCount();
    // Scrolling far past the end reaches the last item, which triggers the next page load.
    // waitIdle lets that load finish before counting.
    list.scrollBy(0, 100000);
    phone.waitIdle();
    // The first page holds at most 16 items, and after the scroll the list holds at least 22, so a
    // second page was appended.
    assertTrue(firstPage <= 16);
    assertTrue(list.getAdapter().getItemCount() >= 22);
  }

  @Test
  public void storyLinkWithoutAnIdClosesWithAnError() throws Exception
  {
    returningGuest();
    // A story link without an id leaves no screen open and shows the generic error toast.
    Phone phone = openLink("elreno://story");
    assertNull(phone.current());
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.status_msg_generic_error), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void twitterActionsNeedAConnectedAccount() throws Exception
  {
    returningGuest();
    MediaJobsTest.signIn(false);
    Phone phone = openLink("elreno://social?orgId=elreno");
    // The favourite tap is answered with a dialog saying the tweet needs a connected account, and
    // nothing is written to tweetFavorites.
    run(phone, "tap tweetFavoriteButton");
    TextView alert = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.media_social_tweet_requires_auth), alert.getText().toString());
    assertTrue(backend.store().table("tweetFavorites").all().isEmpty());
  }

  @Test
  public void reportsOverTheLimitAreRefused() throws Exception
  {
    returningGuest();
    MediaJobsTest.signIn(false);
    // Five reports already exist for fan-demo, which fills the limit before the screen opens.
    for (int i = 0; i < 5; i++)
    {
      backend.store().table("photoReports").insert(JsonNodeFactory.instance.objectNode().put("id", "r" + i).put("customerId", "fan-demo"));
    }
    // ReportActivity is started directly for photo-1, without going through a link.
    Phone phone = Phone.start(new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("photoId", "photo-1"));
    run(phone, "type report_information Again", "menu Send");
    // The refused report keeps the report screen open, and the table still holds exactly the five
    // seeded rows.
    assertTrue(phone.current() instanceof ReportActivity);
    assertEquals(5, backend.store().table("photoReports").size());
  }
}
