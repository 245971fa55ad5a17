/*
 * Exercises the fan communication screens by opening them as the demo fan and checking the per-fan
 * state rows the backend keeps in commStates. The screens covered are notifications, info
 * messages, offers, polls, surveys, comment forms and ticket requests. The open helper signs in
 * before starting an activity with the communication id as its id extra, so tests that use it need
 * no separate signIn. The last two tests call model and utility methods directly: offer
 * redeemability, comment-request validity, and the expiry text and timer.
 */
package elreno.module.dimension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.widget.Spinner;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.communications.CommentRequest;
import com.melrera.elreno.fan360.communications.Offer;
import com.melrera.elreno.fan360.enums.CustomerCommunicationStatusTypeCode;
import com.melrera.elreno.fan360.enums.OfferStatusTypeCode;

import elreno.AppTest;
import elreno.ElrenoProxy;
import elreno.module.dimension.comment.CommentFormActivity;
import elreno.module.dimension.ticket.TicketRequestActivity;
import elreno.module.dimension.view.CommunicationInfoDetailActivity;
import elreno.module.dimension.view.CommunicationOfferDetailActivity;
import elreno.module.dimension.view.PollExpandedActivity;
import elreno.module.dimension.view.SurveyExpandedActivity;
import elreno.module.main.HomeTabActivity;
import elreno.module.main.view.ElrenoTabView;
import elreno.util.CommunicationsUtil;
import standin.device.Phone;

public class FanCommunicationsTest extends AppTest
{

  /**
   * Signs in, starts the activity, then waits for idle so the first load and any status update
   * finish before assertions run.
   */
  private static Phone open(Class<?> activity, String id) throws InterruptedException
  {
    signIn();
    Phone phone = Phone.start(new Intent(RuntimeEnvironment.getApplication(), activity).putExtra("id", id));
    phone.waitIdle();
    return phone;
  }

  private static ObjectNode state(String id)
  {
    // State rows are keyed by customer id, a colon, then communication id; fan-demo is the
    // customer the tests sign in as.
    return backend.store().table("commStates").get("fan-demo:" + id);
  }

  /**
   * Clicks the positive button of the newest dialog, then waits. This lets back-to-back calls
   * confirm dialogs that open one after another.
   */
  private static void confirmDialog(Phone phone)
  {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    phone.waitIdle();
  }

  @Test
  public void notificationsTabMarksThemReadAndClearsTheBadge() throws Exception
  {
    signIn();
    Phone phone = Phone.launch();
    phone.waitIdle();
    TabLayout tabs = ((HomeTabActivity) phone.current()).findViewById(R.id.tabLayout);
    // Tab 4 is the alerts tab; its custom view shows the new indicator while unread notifications
    // exist.
    ElrenoTabView alerts = (ElrenoTabView) tabs.getTabAt(4).getCustomView();
    assertTrue(alerts.isShowingNewIndicator());

    // Selecting the tab marks both seeded notifications READ and clears the indicator.
    tabs.getTabAt(4).select();
    phone.waitIdle();
    assertTrue(phone.visibleTexts().contains("Tickets on sale"));
    assertEquals("READ", state("note-1").get("status").asText());
    assertEquals("READ", state("note-2").get("status").asText());
    assertFalse(alerts.isShowingNewIndicator());
  }

  @Test
  public void infoMessageDetailIsMarkedReadThenClicked() throws Exception
  {
    Phone phone = open(CommunicationInfoDetailActivity.class, "msg-welcome");
    assertTrue(phone.visibleTexts().contains("Check the schedule, follow the scores and get offers."));
    assertEquals("READ", state("msg-welcome").get("status").asText());

    run(phone, "tap See the schedule");
    // Opening the message set it to READ; tapping its action link moves it on to CLICKED.
    assertEquals("CLICKED", state("msg-welcome").get("status").asText());
  }

  @Test
  public void unreadOfferDetailIsMarkedRead() throws Exception
  {
    // A deep copy of offer-scarf under a new id has no state row yet, so it opens as unread.
    backend.store().table("offers").insert(backend.store().table("offers").get("offer-scarf").deepCopy().put("id", "offer-unread"));
    Phone phone = open(CommunicationOfferDetailActivity.class, "offer-unread");
    assertTrue(phone.visibleTexts().contains("10% off scarves"));
    assertEquals("READ", state("offer-unread").get("status").asText());
  }

  @Test
  public void offerFromTheHomeCardIsOrderedThenRedeemed() throws Exception
  {
    signIn();
    backend.store().table("polls").insert(backend.store().table("polls").get("poll-motm").deepCopy().put("id", "poll-again"));
    Phone phone = Phone.launch();
    run(phone, "wait");
    assertTrue(phone.visibleTexts().contains("Welcome to the club app"));
    run(phone, "tap 10% off scarves");
    assertTrue(phone.current() instanceof CommunicationOfferDetailActivity);
    run(phone, "tap communicationDetailInstructions");
    assertTrue(phone.visibleTexts().contains("Tap Use now at the till."));
    run(phone, "back");

    // Get offer sets the status to ORDERED and stores one order for the fan. The two confirmations
    // that follow take it to REDEEMED.
    run(phone, "tap Get offer");
    assertEquals("ORDERED", state("offer-scarf").get("offerStatus").asText());
    assertEquals(1, backend.store().table("orders").where("customerId", "fan-demo").size());
    confirmDialog(phone);
    confirmDialog(phone);
    assertEquals("REDEEMED", state("offer-scarf").get("offerStatus").asText());

    // an offer that runs out while its use dialog is open says it has expired
    Date end = new Date(System.currentTimeMillis() / 1000 * 1000 + 4000);
    // end is the current time cut down to a whole second, plus 4000 ms, because the stored format
    // has no milliseconds. For example, a clock at 12.345 s gives 16.000 s. The Z pattern writes
    // the zone as a numeric offset.
    backend.store().table("offers").insert(backend.store().table("offers").get("offer-scarf").deepCopy().put("id", "offer-soon")
        .put("endDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(end)));
    phone = open(CommunicationOfferDetailActivity.class, "offer-soon");
    run(phone, "tap Get offer");
    // Sleeps until 100 ms past end, never for a negative time, so the dialog is confirmed only
    // after the offer has ended.
    Thread.sleep(Math.max(0, end.getTime() - System.currentTimeMillis() + 100));
    confirmDialog(phone);
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.offer_expired_error), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void pollAnswerShowsTheShareAndCountsOncePerFan() throws Exception
  {
    Phone phone = open(PollExpandedActivity.class, "poll-motm");
    run(phone, "tap Carla Ruiz");
    // As the only answer so far, the chosen option holds 100% of the share.
    assertTrue(phone.visibleTexts().contains("100%"));
    assertEquals("a-ruiz", backend.store().table("answers").get("fan-demo:poll-motm").get("answers").get(0).get("id").asText());

    run(phone, "tap Dev Patel");
    // A second tap on another option still leaves exactly one answer row for this poll.
    assertEquals(1, backend.store().table("answers").where("questionId", "poll-motm").size());
  }

  @Test
  public void surveyAnswerIsStoredAndThanked() throws Exception
  {
    signIn();
    // Home is launched first, then the survey opens from an elreno-auth ACTION_VIEW link and must
    // show SurveyExpandedActivity.
    Phone.launch().waitIdle();
    Phone phone = Phone.start(new Intent(Intent.ACTION_VIEW, Uri.parse("elreno-auth://survey?id=survey-food")));
    run(phone, "wait");
    assertTrue(phone.current() instanceof SurveyExpandedActivity);
    run(phone, "tap Pies");
    assertTrue(phone.visibleTexts().contains("Thanks for your answer"));
    assertEquals("s-pies", backend.store().table("answers").get("fan-demo:survey-food").get("answers").get(0).get("id").asText());
  }

  @Test
  public void commentFormSendsTheRequestedCategory() throws Exception
  {
    Phone phone = open(CommentFormActivity.class, "cr-matchday");
    Spinner categories = (Spinner) phone.find("commentCategoryPicker");
    // Item 2 of the category spinner is Food and drink, while the cr-matchday request preselects
    // Matchday.
    assertEquals("Food and drink", categories.getAdapter().getItem(2).toString());
    assertEquals("Matchday", categories.getSelectedItem().toString());

    run(phone, "type commentMessageBox Great atmosphere", "menu Send");
    ObjectNode comment = backend.store().table("comments").where("customerId", "fan-demo").get(0);
    assertEquals("Great atmosphere", comment.get("message").asText());
    assertEquals("MATCHDAY", comment.get("category").get("key").asText());
    // Sending the comment answers the request, so its state becomes RESPONDED.
    assertEquals("RESPONDED", state("cr-matchday").get("status").asText());
  }

  @Test
  public void seasonTicketRequestIsStored() throws Exception
  {
    signIn();
    Phone.launch().waitIdle();
    Phone phone = Phone.start(new Intent(Intent.ACTION_VIEW, Uri.parse("elreno-auth://ticketrequest?eventGroupId=season-2024")));
    run(phone, "wait");
    assertTrue(phone.current() instanceof TicketRequestActivity);
    // Season tickets selects type SEASON; the e-mail switch is toggled before the contact address
    // is typed.
    run(phone, "tap Season tickets", "type ticketRequestQuantity 2", "tap ticketRequestEmailSwitch", "type ticketRequestEmailContact fan@elreno.club", "menu Send");
    ObjectNode request = backend.store().table("ticketRequests").where("customerId", "fan-demo").get(0);
    assertEquals(2, request.get("quantity").asInt());
    assertEquals("fan@elreno.club", request.get("email").get("email").asText());
    assertEquals("SEASON", request.get("type").get("key").asText());
  }

  @Test
  public void formsRefuseAnEmptyCommentOrQuantity() throws Exception
  {
    // Counting rows first lets the test show that a refused form adds nothing.
    int comments = backend.store().table("comments").size();
    int ticketRequests = backend.store().table("ticketRequests").size();
    Phone phone = open(CommentFormActivity.class, "cr-matchday");
    // A whitespace-only message fails the length check, so a toast appears and no comment row is
    // written.
    run(phone, "type commentMessageBox  ", "menu Send");
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.comment_error_comment_length), ShadowToast.getTextOfLatestToast());
    assertEquals(comments, backend.store().table("comments").size());

    // Started without an id extra, the ticket form still opens; sending it without a quantity
    // shows the quantity error.
    phone = Phone.start(new Intent(RuntimeEnvironment.getApplication(), TicketRequestActivity.class));
    run(phone, "wait", "tap ticketRequestEmailSwitch", "menu Send");
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ticket_request_error_quantity), ShadowToast.getTextOfLatestToast());
    assertEquals(ticketRequests, backend.store().table("ticketRequests").size());
  }

  @Test
  public void offerRedeemableAndCommentRequestValidityRules()
  {
    Offer offer = new Offer();
    // With a limit of 1, ORDERED is redeemable but REDEEMED is not. Raising the limit to 3 makes
    // REDEEMED redeemable again, while CANCELLED is not even then.
    offer.customerRedemptionLimit = 1;
    offer.offerStatus = new ReferenceTerm<>(OfferStatusTypeCode.ORDERED);
    assertTrue(offer.isRedeemable());
    offer.offerStatus.key = OfferStatusTypeCode.REDEEMED;
    assertFalse(offer.isRedeemable());
    offer.customerRedemptionLimit = 3;
    assertTrue(offer.isRedeemable());
    offer.offerStatus.key = OfferStatusTypeCode.CANCELLED;
    assertFalse(offer.isRedeemable());

    CommentRequest request = new CommentRequest();
    // A READ request is valid; a RESPONDED status, or an end date one second in the past, makes it
    // invalid.
    request.status = new ReferenceTerm<>(CustomerCommunicationStatusTypeCode.READ);
    assertTrue(request.isValid());
    request.status.key = CustomerCommunicationStatusTypeCode.RESPONDED;
    assertFalse(request.isValid());
    request.status.key = CustomerCommunicationStatusTypeCode.READ;
    request.endDate = new Date(System.currentTimeMillis() - 1000);
    assertFalse(request.isValid());
  }

  @Test
  public void expiryCountdownTicksThenExpires()
  {
    Offer offer = new Offer();
    // Five days ahead gives text starting with Expires. Two minutes minus five seconds, about 115
    // s, is still shown as 2 min, not 1, and a null end date gives null.
    offer.endDate = new Date(System.currentTimeMillis() + 5 * CommunicationsUtil.MILLIS_IN_DAY);
    assertTrue(CommunicationsUtil.getCommunicationExpiresString(RuntimeEnvironment.getApplication(), offer).toString().startsWith("Expires "));
    offer.endDate = new Date(System.currentTimeMillis() + 2 * CommunicationsUtil.MILLIS_IN_MINUTE - 5000);
    assertEquals("Expires in 2 min", CommunicationsUtil.getCommunicationExpiresString(RuntimeEnvironment.getApplication(), offer).toString());
    offer.endDate = null;
    assertNull(CommunicationsUtil.getCommunicationExpiresString(RuntimeEnvironment.getApplication(), offer));

    // A one-element array lets the anonymous listener set a flag the test can read, since a
    // captured local must be effectively final.
    boolean[] expired = new boolean[1];
    offer.endDate = new Date(System.currentTimeMillis() + 30000);
    CommunicationsUtil.initExpirationTimer(new ExpirationCountdown()
    {
      @Override
      public void setExpiryCountdownTime(com.melrera.elreno.fan360.communications.Communication communication)
      {
      }

      @Override
      public void setExpired()
      {
        expired[0] = true;
      }
    }, offer);
    // Idling the main looper for 31 s passes the 30 s end date, so the timer has called
    // setExpired.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    assertTrue(expired[0]);
  }
}
