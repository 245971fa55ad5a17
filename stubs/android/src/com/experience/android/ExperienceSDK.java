// Stand-in for the Experience SDK's entry point (the SDK is not served): opens the upgrade page of a web view
// request for a user in a browser activity, and drops the held offers on logout.
package com.experience.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.experience.android.model.UserInfo;
import com.experience.android.requests.WebViewRequest;

public class ExperienceSDK {
    private static final ExpApiClient API_CLIENT = new ExpApiClient();

    public static ExpApiClient getExpApiClient() {
        return API_CLIENT;
    }

    public static void logout() {
        API_CLIENT.clear();
    }

    public void launchExperienceActivity(Activity activity, UserInfo userInfo, WebViewRequest webViewRequest) {
        Uri.Builder uri = Uri.parse(webViewRequest.getUrl()).buildUpon();
        if (userInfo.getEmail() != null) {
            uri.appendQueryParameter("email", userInfo.getEmail());
        }
        if (userInfo.getUserAccountId() != null) {
            uri.appendQueryParameter("userAccountId", userInfo.getUserAccountId());
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri.build()));
    }
}
