/*
 * Tests where navigation descriptors lead. The tests build NavigableDescriptors in code and invoke
 * the click listener that ViewDescriptorUtils.generateNavigation makes for the current activity.
 * Then they check either which app screen is now current or the intent Phone recorded as handed to
 * another app. Further tests cover links opened from outside the app, the redirect carried by
 * PushGatekeeperActivity, and web pages whose URL and header take the signed-in fan's id.
 */
package elreno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadata;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadataType;
import com.melrera.elreno.fan360.config.viewDescriptor.NavigableDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.NavigationType;

import elreno.AppTest;
import elreno.ElrenoProxy;
import elreno.module.auth.LogInSignInLandingActivity;
import elreno.module.auth.PushGatekeeperActivity;
import elreno.module.event.NewEventDetailActivity;
import elreno.module.event.NewScheduleActivity;
import elreno.module.main.FullWebViewActivity;
import elreno.module.main.HomeTabActivity;
import elreno.module.main.WebViewActivity;
import standin.device.Phone;

public class NavigationTest extends AppTest
{
  /**
   * Appends each metadata entry, in order, to the descriptor's metaData list; none is added when
   * only type and value are given.
   */
  private static NavigableDescriptor link(NavigationType type, String value, DescriptorMetadata... meta)
  {
    NavigableDescriptor d = new NavigableDescriptor();
    d.navigationType = type;
    d.navigationValue = value;
    Collections.addAll(d.metaData, meta);
    return d;
  }

  private static DescriptorMetadata meta(DescriptorMetadataType type, String value)
  {
    DescriptorMetadata m = new DescriptorMetadata();
    m.type = type;
    m.value = value;
    return m;
  }

  /** Taps a view the descriptor drives on the current screen; returns what went to another app. */
  private static Intent tap(Phone phone, NavigableDescriptor d)
  {
    // The listener is called with a null view, since no real view is tapped.
    ViewDescriptorUtils.generateNavigation(phone.current(), d).onClick(null);
    phone.waitIdle();
    // Removes the last hand-off so each tap sees only its own; null means the navigation stayed
    // inside the app.
    return phone.handedOff.isEmpty() ? null : phone.handedOff.remove(phone.handedOff.size() - 1);
  }


  @Test
  public void linksInsideTheAppOpenItsScreensAndOthersGoToOtherApps() throws Exception
  {
    returningGuest();
    Phone phone = run(Phone.launch(), "wait");

    // An internal URL opens an app screen, so nothing is handed off.
    assertNull(tap(phone, link(NavigationType.INTERNAL_URL, "elreno://event?eventId=event-next")));
    assertTrue(phone.current() instanceof NewEventDetailActivity);
    Intent web = tap(phone, link(NavigationType.EXTERNAL_URL, "https://shop.elreno.example/"));
    assertEquals(Intent.ACTION_VIEW, web.getAction());
    assertEquals("https://shop.elreno.example/", web.getDataString());
    assertEquals("mailto:club@elreno.example", tap(phone, link(NavigationType.EMAIL_URL, "mailto:club@elreno.example")).getDataString());
    Intent call = tap(phone, link(NavigationType.PHONE_URL, "tel:5550100"));
    assertEquals(Intent.ACTION_DIAL, call.getAction());
    assertEquals("tel:5550100", call.getDataString());
    assertEquals("sms:5550100", tap(phone, link(NavigationType.SMS_URL, "sms:5550100")).getDataString());
    // APP_DRIVEN links get no listener at all.
    assertNull(ViewDescriptorUtils.generateNavigation(phone.current(), link(NavigationType.APP_DRIVEN, "x")));
  }

  @Test
  public void internalLinkWithoutASchemeOpensItsScreen() throws Exception
  {
    returningGuest();
    Phone phone = run(Phone.launch(), "wait");

    assertNull(tap(phone, link(NavigationType.INTERNAL_URL, "event?eventId=event-next")));
    assertTrue(phone.current() instanceof NewEventDetailActivity);
  }

  @Test
  public void externalDeepLinkFallsBackToTheStoreWhenNothingHandlesIt() throws Exception
  {
    returningGuest();
    Phone phone = run(Phone.launch(), "wait");
    DescriptorMetadata store = meta(DescriptorMetadataType.ANDROID_STORE_LINK, "market://details?id=example.partner");

    // The target package is not installed under the test, so the store link is what gets handed
    // off.
    Intent handed = tap(phone, link(NavigationType.EXTERNAL_DEEP_LINK, null, meta(DescriptorMetadataType.ANDROID_DEEP_LINK, "partner://offers"),
        meta(DescriptorMetadataType.ANDROID_TARGET_PACKAGE, "example.partner"), store));
    assertEquals("market://details?id=example.partner", handed.getDataString());

    // A deep link in the app's own scheme with no target package opens the app's own screen and
    // hands nothing off.
    assertNull(tap(phone, link(NavigationType.EXTERNAL_DEEP_LINK, null, meta(DescriptorMetadataType.ANDROID_DEEP_LINK, "elreno://schedule?orgId=elreno"), store)));
    assertTrue(phone.current() instanceof NewScheduleActivity);
  }

  @Test
  public void badLinksAreRefused() throws Exception
  {
    returningGuest();
    Phone phone = run(Phone.launch(), "wait");
    // An empty internal URL leaves the user on home and shows the generic error toast.
    ViewDescriptorUtils.generateNavigation(phone.current(), link(NavigationType.INTERNAL_URL, "")).onClick(null);
    phone.waitIdle();

    assertTrue(phone.current() instanceof HomeTabActivity);
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.status_msg_generic_error), ShadowToast.getTextOfLatestToast());
    // An email link without the mailto: scheme is invalid, while a tel: phone link is valid.
    assertFalse(ViewDescriptorUtils.isValidNavigation(link(NavigationType.EMAIL_URL, "club@elreno.example")));
    assertTrue(ViewDescriptorUtils.isValidNavigation(link(NavigationType.PHONE_URL, "tel:5550100")));
  }

  @Test
  public void outsideLinksPassTheSignInGateAndUnknownOnesLandHome() throws Exception
  {
    returningGuest();
    run(Phone.launch(), "wait");
    // openLink opens a link from outside the app; an event link goes straight to its screen for a
    // guest.
    Phone phone = openLink("elreno://event?eventId=event-next");
    assertTrue(phone.current() instanceof NewEventDetailActivity);

    // A link that requires authentication stops a guest at the sign-in landing, which shows the
    // link's own unauthenticatedMessage.
    phone = openLink("elreno://journal?requiresAuthentication=true&unauthenticatedMessage=Sign%20in%20for%20your%20journal");
    assertTrue(phone.current() instanceof LogInSignInLandingActivity);
    assertTrue(phone.visibleTexts().contains("Sign in for your journal"));

    // checkActivities(true) makes Robolectric fail to start intents that no activity resolves, so
    // an unknown link must still land on a real screen, here home.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    phone = openLink("elreno://nowhere");
    assertTrue(phone.current() instanceof HomeTabActivity);
  }

  @Test
  public void pushLinkBuildsTheTargetScreenAndAnUnknownTargetGoesHome() throws Exception
  {
    returningGuest();
    run(Phone.launch(), "wait");
    Intent push = new Intent(RuntimeEnvironment.getApplication(), PushGatekeeperActivity.class);
    // new Intent(push) copies the base intent, so each start carries only its own redirect extra.
    Phone phone = Phone.start(new Intent(push).putExtra(PushGatekeeperActivity.REDIRECT_DEEP_LINK, "elreno://event?eventId=event-next"));
    phone.waitIdle();
    assertTrue(phone.current() instanceof NewEventDetailActivity);
    // Back from the redirected screen lands on home, so home sits beneath the target.
    run(phone, "back");
    assertTrue(phone.current() instanceof HomeTabActivity);

    phone = Phone.start(new Intent(push).putExtra(PushGatekeeperActivity.REDIRECT_DEEP_LINK, "elreno://nowhere"));
    phone.waitIdle();
    assertTrue(phone.current() instanceof HomeTabActivity);
  }

  @Test
  public void webPagesLoadTheirAddressWithTheFansHeader() throws Exception
  {
    signIn();
    run(Phone.launch(), "wait");
    String fan = ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId();

    // The URL is Uri.encode'd so its own ? and = stay inside the url parameter; {customerId} is
    // filled with the fan's id in both the URL and the X-Fan header.
    Phone phone = openLink("elreno://webview?url=" + Uri.encode("https://shop.elreno.example/?fan={customerId}") + "&requestHeader=X-Fan:{customerId}");
    assertTrue(phone.current() instanceof FullWebViewActivity);
    WebView page = phone.current().findViewById(R.id.fullWebView);
    assertEquals("https://shop.elreno.example/?fan=" + fan, shadowOf(page).getLastLoadedUrl());
    assertEquals(fan, shadowOf(page).getLastAdditionalHttpHeaders().get("X-Fan"));
    run(phone, "back");
    assertFalse(phone.current() instanceof FullWebViewActivity);

    // WebViewActivity takes its address straight from the URL extra, with no placeholder in it.
    Activity terms = Phone.start(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra(WebViewActivity.URL, "https://elreno.example/terms")).current();
    assertEquals("https://elreno.example/terms", shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
  }
}
