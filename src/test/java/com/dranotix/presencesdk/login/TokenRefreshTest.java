/*
 * Checks that a token refresh answered with HTML instead of JSON leaves the stored access token as
 * it was.
 */
package com.dranotix.presencesdk.login;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import elreno.AppTest;

public class TokenRefreshTest extends AppTest
{
  @Test
  public void refreshAnsweredWithAPageThatIsNotJsonKeepsTheTokens()
  {
    Context app = RuntimeEnvironment.getApplication();
    TMLoginApi login = TMLoginApi.getInstance(app);
    // Seeds the HOST backend with known tokens so the assertion below can tell whether they were
    // overwritten.
    login.writeAuthorizationTokens(TMLoginApi.BackendName.HOST, "access-1", "refresh-1", 0, null);
    // Feeds the response listener an HTML error page as the body of the refresh answer.
    new TmxSocialLoginVolleyRequest.TmxLoginVolleyResponseListener(app, TMLoginApi.BackendName.HOST, new ArrayList<>())
        .onResponse("<html><body>Service unavailable</body></html>");
    assertEquals("access-1", login.getAccessToken(TMLoginApi.BackendName.HOST));
  }
}
