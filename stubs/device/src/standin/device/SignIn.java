/*
 * Stand-in for the sign-in providers' screens on the phone, as the person uses them: the Facebook login page that
 * the Facebook SDK's web dialog shows, Twitter's authorisation page in the app's web view, and Google Play services'
 * account choice (the sign-in intent that Google's library hands to Play services), and the ticketing SDK's identity
 * page, where the person gives an e-mail address and password and the page's script hands the answer to the app's hook.
 * Elsewhere the person signs in by a name;
 * the page or Play services sends it to the provider's server (the backend stand-in's Providers) and hands its
 * answer back the way the real one does: the page goes to the redirect the server names, Play services returns the
 * signed-in account as the activity result. The phone resolves the providers' hosts to the stand-in (as a hosts file).
 */
package standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInAccount;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

final class SignIn
{
  private static final ObjectMapper JSON = new ObjectMapper();
  private static final String GOOGLE_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

  private SignIn()
  {
  }

  /** The person signs in as the given name on the provider's page or account choice on screen. */
  static void as(Phone phone, String name) throws Exception
  {
    String user = "user=" + URLEncoder.encode(name, StandardCharsets.UTF_8.name());
    WebView page = page(phone);
    Object hook = page == null ? null : shadowOf(page).getJavascriptInterface("AndroidFunction");
    if (hook != null)
    {
      ticketAccount(page, hook, name);
      phone.waitIdle();
      return;
    }
    if (page != null && shadowOf(page).getLastLoadedUrl() != null)
    {
      String next = post(resolve(shadowOf(page).getLastLoadedUrl()), user, "application/x-www-form-urlencoded").path("redirect").asText();
      WebViewClient client = shadowOf(page).getWebViewClient();
      if (client == null || !client.shouldOverrideUrlLoading(page, next))
      {
        page.loadUrl(next);
      }
      phone.waitIdle();
      return;
    }
    for (int i = phone.handedOff.size() - 1; i >= 0; i--)
    {
      Intent asked = phone.handedOff.get(i);
      if (GOOGLE_SIGN_IN.equals(asked.getAction()) && phone.awaited.containsKey(asked))
      {
        JsonNode chosen = post(backend() + "google/signin", user, "application/x-www-form-urlencoded");
        ObjectNode stored = ((ObjectNode) chosen.deepCopy()).put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
            .put("obfuscatedIdentifier", chosen.path("id").asText());
        stored.putArray("grantedScopes").add("profile").add("email");
        GoogleSignInAccount account = GoogleSignInAccount.zaa(stored.toString());
        Constructor<SignInAccount> wrap = SignInAccount.class.getDeclaredConstructor(String.class, GoogleSignInAccount.class, String.class);
        wrap.setAccessible(true);
        SignInAccount signedIn = wrap.newInstance(chosen.path("email").asText(name), account, chosen.path("id").asText());
        phone.answer(asked, Activity.RESULT_OK, new Intent().putExtra("signInAccount", signedIn));
        return;
      }
    }
    System.out.println("no sign-in on screen");
  }

  /** The ticketing identity page loads; its script posts the e-mail and password and hands the answer to the hook. */
  private static void ticketAccount(WebView page, Object hook, String emailAndPassword) throws Exception
  {
    String url = shadowOf(page).getLastLoadedUrl();
    shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
    String[] typed = emailAndPassword.split("\\s+", 2);
    ObjectNode form = JSON.createObjectNode().put("email", typed[0]).put("password", typed.length > 1 ? typed[1] : "");
    JsonNode answer;
    try
    {
      answer = post(resolve(url).replaceFirst("^(https?://[^/]+/).*", "$1") + "v1/me/login", form.toString(), "application/json");
    }
    catch (IllegalStateException refused)
    {
      // the page shows the server's message under its form and stays; its script hands the app nothing
      System.out.println("[web page] " + refused.getMessage());
      return;
    }
    Method done = hook.getClass().getMethod("aIdentityLoginComplete", String.class, String.class);
    done.setAccessible(true);
    done.invoke(hook, answer.toString(), JSON.writeValueAsString(answer.path("tmUserId").asText()));
  }

  private static String backend()
  {
    return System.getProperty("device.backend", "http://localhost:18480/");
  }

  /** The phone's hosts file: Facebook's login page and the ticketing identity page are served by the stand-in. */
  private static String resolve(String url)
  {
    return url.replaceFirst("^https://m\\.facebook\\.com/", backend() + "facebook/").replaceFirst("^https://identity\\.dranotix\\.com/", backend());
  }

  /** The web view on screen: in the topmost window that holds one. */
  private static WebView page(Phone phone)
  {
    if (phone.current() == null)
    {
      return null;
    }
    for (View root : PhoneWindows.roots(phone.current()))
    {
      WebView found = (WebView) Phone.first(root, view -> view instanceof WebView);
      if (found != null)
      {
        return found;
      }
    }
    return null;
  }

  private static JsonNode post(String url, String body, String type) throws Exception
  {
    HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
    http.setRequestMethod("POST");
    http.setDoOutput(true);
    http.setRequestProperty("Content-Type", type);
    try (OutputStream out = http.getOutputStream())
    {
      out.write(body.getBytes(StandardCharsets.UTF_8));
    }
    int status = http.getResponseCode();
    try (InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream())
    {
      JsonNode answer = JSON.readTree(in);
      if (status >= 400)
      {
        throw new IllegalStateException("sign-in refused: " + answer.path("message").asText(answer.toString()));
      }
      return answer;
    }
  }
}
