/*
 * Drives the ticket account screens end to end: the library's login page, event and seat lists,
 * the barcode pager, resale listings, transfers and the ticket-details sheet, plus the
 * seat-upgrade web view. A test usually calls signIn(), opens the account through ticketAccount,
 * taps through screens with run, then checks visible texts or the rows written to the backend
 * store. The library's sheets are dialog fragments, so dialog, sheet, text and price find one by
 * tag, reach its root view and then a field or button inside. settle is called after each step
 * whose results arrive later.
 */
package elreno.module.tm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import java.util.Locale;

import org.junit.Test;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.event_tickets.TmxTicketsBarcodePagerView;
import com.dranotix.presencesdk.login.TmxSocialLoginView;
import com.dranotix.presencesdk.transfer.TmxAcceptTransferActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melrera.elreno.fan360.enums.ConfigValueTypeCode;

import elreno.AppTest;
import elreno.module.seatupgrade.SeatUpgradeWebViewActivity;
import standin.device.Phone;

public class TicketsTest extends AppTest
{
  /** The seed's tickets link opens the ticket account; the user signs in on its login page. */
  static Phone ticketAccount(String email, String password) throws Exception
  {
    // The tickets link carries an eventId; after a wait the login page must be current before
    // signing in.
    return ticketAccount(run(Phone.start(new Intent(Intent.ACTION_VIEW, Uri.parse("elreno://tickets?eventId=event-next"))), "wait"), email, password);
  }

  static Phone ticketAccount(Phone phone, String email, String password) throws Exception
  {
    // Fails at once if the login page is not the current screen, since the sign-in step needs it.
    assertTrue(phone.current() instanceof TmxSocialLoginView);
    run(phone, "signin " + email + " " + password);
    return settle(phone);
  }

  /**
   * Eight rounds of waitIdle, each followed by a 150 ms sleep, so at least 1.2 s of wall time
   * pass; each waitIdle runs whatever was posted during the sleep before it.
   */
  static Phone settle(Phone phone) throws Exception
  {
    for (int i = 0; i < 8; i++)
    {
      phone.waitIdle();
      Thread.sleep(150);
    }
    return phone;
  }

  /**
   * Checks each top-level fragment's tag and, failing that, one level into its child fragments;
   * the first hit is cast to DialogFragment, and null comes back when nothing matches, so callers
   * that dereference the result fail on a missing sheet.
   */
  static DialogFragment dialog(Phone phone, String tag)
  {
    for (Fragment f : ((FragmentActivity) phone.current()).getSupportFragmentManager().getFragments())
    {
      Fragment found = tag.equals(f.getTag()) ? f : f.getChildFragmentManager().findFragmentByTag(tag);
      if (found != null)
      {
        return (DialogFragment) found;
      }
    }
    return null;
  }

  @Test
  public void clubTicketsButtonShowsEventsTicketsAndBarcodes() throws Exception
  {
    signIn();
    // Six left swipes from the launched home screen bring the Tickets entry into reach before the
    // tap.
    Phone phone = run(Phone.launch(), "wait", "swipe left", "swipe left", "swipe left", "swipe left", "swipe left", "swipe left", "tap Tickets");
    // The caller already has the login page open here and hands its Phone in, so no tickets link
    // is opened.
    phone = ticketAccount(phone, "fan@elreno.example", "elreno1");
    assertTrue(phone.current() instanceof TicketmasterEventsActivity);
    assertTrue(phone.visibleTexts().contains("Elreno FC vs Harbor City"));
    // The event row carries the number of tickets held for it.
    assertTrue(phone.visibleTexts().contains("Tickets: 3"));
    run(phone, "tap Elreno FC vs Harbor City");
    settle(phone);
    assertTrue(phone.visibleTexts().contains("Sec 204 · Row F · Seat 9"));
    run(phone, "tap Sec 101 · Row A · Seat 2");
    settle(phone);
    assertTrue(phone.current() instanceof TmxTicketsBarcodePagerView);
    // The barcode pager shows the ticket's barcode number as text.
    assertTrue(phone.visibleTexts().contains("7301001100012"));
    // Two back presses return to the event list so that the second event can be opened.
    run(phone, "back", "back", "tap Elreno FC Fan Day");
    run(settle(phone), "tap Sec 210 · Row C · Seat 4");
    // For this seat a sheet tagged pdf_details opens, and its message, read from the library's
    // string resources, must be shown.
    assertTrue(text(sheet(phone, "pdf_details"), phone.current().getString(R.string.presence_sdk_pdf_details_message)).isShown());
  }

  /**
   * Depth-first search for a TextView whose text equals the string exactly; it returns null when
   * none matches, so a chained isShown or performClick then throws a NullPointerException.
   */
  static View text(View view, String text)
  {
    if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString()))
    {
      return view;
    }
    // The instanceof test in the loop condition ends the loop at once for a leaf view.
    for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++)
    {
      View found = text(((android.view.ViewGroup) view).getChildAt(i), text);
      if (found != null)
      {
        return found;
      }
    }
    return null;
  }

  /**
   * Settles first so the sheet has been added; a dialog-backed sheet is read from its window's
   * decor view, and a sheet shown as an embedded fragment from its own view.
   */
  static View sheet(Phone phone, String tag) throws Exception
  {
    settle(phone);
    DialogFragment sheet = dialog(phone, tag);
    return sheet.getDialog() != null ? sheet.getDialog().getWindow().getDecorView() : sheet.getView();
  }

  /**
   * Walks down from the sheet, following the focused descendant when there is one and the first
   * child otherwise, until an EditText is reached; a path that ends at a non-group view first
   * makes the cast throw. The price is then typed and the button with the given label clicked.
   */
  static void price(View sheet, String price, String button) throws Exception
  {
    View field = sheet;
    while (!(field instanceof EditText))
    {
      field = field.findFocus() != null ? field.findFocus() : ((android.view.ViewGroup) field).getChildAt(0);
    }
    ((EditText) field).setText(price);
    text(sheet, button).performClick();
  }

  @Test
  public void resaleListingIsListedRepricedAndDeleted() throws Exception
  {
    signIn();
    Phone phone = run(ticketAccount("fan@elreno.example", "elreno1"), "tap Elreno FC vs Harbor City", "tap Sell");
    // 55.5 is entered on the sheet tagged resale, and the store must then hold a posted listing at
    // exactly that price.
    View sheet = sheet(phone, "resale");
    price(sheet, "55.5", "List for sale");
    settle(phone);
    assertEquals(55.5, backend.store().table("ticketPostings").where("status", "POSTED").get(0).path("price").asDouble(), 0);
    assertTrue(phone.visibleTexts().contains("1 listed for sale"));
    run(phone, "tap Edit listing");
    // The price row on the edit sheet opens another dialog, found below by type rather than tag,
    // where the new price is saved.
    sheet(phone, "edit_resale").findViewById(R.id.presence_sdk_fl_price_per_ticket).performClick();
    settle(phone);
    // Every resale dialog fragment found gets the price, so the test relies on there being only
    // one.
    for (Fragment f : ((FragmentActivity) phone.current()).getSupportFragmentManager().getFragments())
    {
      if (f instanceof com.dranotix.presencesdk.resale.TmxResaleDialogView)
      {
        price(((DialogFragment) f).getDialog().getWindow().getDecorView(), "60", "Save");
      }
    }
    settle(phone);
    assertEquals(60, backend.store().table("ticketPostings").where("status", "POSTED").get(0).path("price").asDouble(), 0);
    run(phone, "tap Edit listing");
    DialogFragment edit = dialog(phone, "edit_resale");
    // Deleting asks for confirmation, which confirmDialog() answers after the dialog has settled.
    edit.getView().findViewById(R.id.presence_sdk_fl_delete_listing).performClick();
    settle(phone);
    confirmDialog();
    settle(phone);
    // After deletion no posted listing remains, and the screen drops the listed count.
    assertEquals(0, backend.store().table("ticketPostings").where("status", "POSTED").size());
    assertFalse(phone.visibleTexts().contains("1 listed for sale"));
  }

  @Test
  public void transferLinkIsClaimedByTheRecipient() throws Exception
  {
    signIn();
    Phone phone = run(ticketAccount("fan@elreno.example", "elreno1"), "tap Elreno FC vs Harbor City", "tap Transfer");
    settle(phone);
    // The share sheet holds the transfer link in its arguments under transfer_url.
    String link = dialog(phone, "share_transfer").getArguments().getString("transfer_url");
    // The link must point at the local test server's accept-transfer path, and is itself the
    // failure message.
    assertTrue(link, link.startsWith("http://localhost:18480/accept-transfer/"));
    // The sender is logged out before the recipient signs in, so the claim is made from the other
    // account.
    com.dranotix.presencesdk.login.TMLoginApi.getInstance(phone.current())
        .logOut(com.dranotix.presencesdk.login.TMLoginApi.BackendName.HOST, true);
    // This opens its own Phone through the tickets link; only the session it leaves behind is
    // needed.
    ticketAccount("friend@elreno.example", "elreno2");
    // The recipient opens the http link directly, and it must route to the accept-transfer screen.
    Phone friend = run(Phone.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link))), "wait");
    assertTrue(friend.current() instanceof TmxAcceptTransferActivity);
    run(friend, "tap presence_sdk_btn_claim_transfer");
    settle(friend);
    // The transfer row for the recipient's member id is complete, and that member now holds one
    // ticket.
    assertEquals("TRANSFER COMPLETE", backend.store().table("ticketTransfers").where("to_member", "tm-friend").get(0).path("status").asText());
    assertEquals(1, backend.store().table("tickets").where("member_id", "tm-friend").size());
  }

  @Test
  public void transferStaysPendingWhenTheShareSheetIsRotated() throws Exception
  {
    signIn();
    Phone phone = run(ticketAccount("fan@elreno.example", "elreno1"), "tap Elreno FC vs Harbor City", "tap Transfer");
    settle(phone);
    String link = dialog(phone, "share_transfer").getArguments().getString("transfer_url");
    // Recreating the activity while the share sheet is up must leave the transfer pending.
    phone.current().recreate();
    settle(phone);
    // The transfer id is the link's last path segment: a link ending in /accept-transfer/42 gives
    // "42".
    String id = link.substring(link.lastIndexOf('/') + 1);
    assertEquals("TRANSFER PENDING", backend.store().table("ticketTransfers").get(id).path("status").asText());
  }

  @Test
  public void ticketDetailsShowPricesForALanguageOnlyLocale() throws Exception
  {
    Locale before = Locale.getDefault();
    // A locale with a language and no country is the case under test for price formatting.
    Locale.setDefault(new Locale("en"));
    ObjectNode child = backend.store().table("tickets").get("tk-3");
    // The removed node is kept so the finally block can put the row back even when an assertion
    // fails.
    JsonNode breakdown = child.remove("price_breakdown");
    try
    {
      signIn();
      Phone phone = run(ticketAccount("fan@elreno.example", "elreno1"), "tap Elreno FC vs Harbor City", "tap Sec 101 · Row A · Seat 2");
      run(settle(phone), "tap Ticket details");
      // With a breakdown, face value, fee and total appear on separate lines, each to two
      // decimals.
      assertTrue(text(sheet(phone, "ticket_details"), "Face value  40.00\nService fee  5.00\nTotal  45.00").isShown());
      run(phone, "back", "back", "tap Sec 204 · Row F · Seat 9", "tap Ticket details");
      // The other seat's details sheet must show "0.0".
      assertTrue(text(sheet(phone, "ticket_details"), "0.0").isShown());
    }
    finally
    {
      child.set("price_breakdown", breakdown);
      Locale.setDefault(before);
    }
  }

  @Test
  public void seatUpgradeLoadsTheGivenUrlForTheSignedInFan() throws Exception
  {
    signIn();
    // The upgrade URL is passed encoded, with a {customerId} placeholder in its query.
    Phone phone = openLink("elreno://seat-upgrade?EXTERNAL_URL=" + Uri.encode("http://localhost:18480/upgrade?c={customerId}"));
    assertTrue(phone.current() instanceof SeatUpgradeWebViewActivity);
    // For the signed-in fan the placeholder is replaced by the customer id before loading.
    assertEquals("http://localhost:18480/upgrade?c=fan-demo", shadowOf((WebView) phone.find("fullWebView")).getLastLoadedUrl());
    run(phone, "back");
    assertFalse(phone.current() instanceof SeatUpgradeWebViewActivity);
  }

  @Test
  public void guestUpgradeUrlUnclaimableLinkAndEmptyPrice() throws Exception
  {
    returningGuest();
    Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SeatUpgradeWebViewActivity.class)
        .putExtra(ConfigValueTypeCode.EXTERNAL_URL.toString(), "http://localhost:18480/upgrade?c={customerId}");
    Phone guest = run(Phone.start(open), "wait");
    // As a guest, the URL is loaded with the placeholder unchanged.
    assertEquals("http://localhost:18480/upgrade?c={customerId}", shadowOf((WebView) guest.find("fullWebView")).getLastLoadedUrl());
    Phone link = run(Phone.start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:18480/accept-transfer/1"))), "wait");
    assertTrue(link.current() instanceof TmxAcceptTransferActivity);
    // The guest reaches the accept-transfer screen but gets no claim button.
    assertEquals(null, link.find("presence_sdk_btn_claim_transfer"));
    signIn();
    Phone phone = run(ticketAccount("fan@elreno.example", "elreno1"), "tap Elreno FC vs Harbor City", "tap Sell");
    View sheet = sheet(phone, "resale");
    price(sheet, "", "List for sale");
    settle(phone);
    // The empty price is refused with a message on the sheet, and nothing is posted.
    assertTrue(text(sheet, "Enter a price above zero.").isShown());
    assertEquals(0, backend.store().table("ticketPostings").where("status", "POSTED").size());
  }
}
