/*
 * Connects the social login activity to TMLoginApi. onTakeView stores the activity and, when the
 * backend is not logged in, shows the identity login page. getLoginModel builds the WebView
 * client, and the activity later calls onSocialLoginCompleted or onLoginCancelled. onTakeView must
 * first run with a non-null view, since it sets mView and mLogin, which the other methods use.
 */
package com.dranotix.presencesdk.login;

import com.dranotix.presencesdk.login.TMLoginApi.BackendName;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Presenter for social login webview, where the social login API is supposed to be called.
 */
class TmxSocialLoginPresenter {

    private static final String TAG = TmxSocialLoginPresenter.class.getSimpleName();
    private TmxSocialLoginView mView;
    TMLoginApi mLogin;
    BackendName mBackendName;

    TmxSocialLoginPresenter(BackendName backendName) {
        mBackendName = backendName;
    }

    /**
     * mLogin is fetched only once, using the application context.
     */
    void onTakeView(TmxSocialLoginView view){
        if (view == null) {
            return;
        }

        mView = view;

        if (mLogin == null) {
            mLogin = TMLoginApi.getInstance(mView.getApplicationContext());
        }
        refreshView();
    }

    private void refreshView(){

        if (mView != null){
            // When already logged in, nothing is shown; without a configuration, the view is
            // closed through onBackPressed.
            if (!mLogin.isLoggedIn(mBackendName)) {
                TMLoginConfiguration config = mLogin.getCurrentLoginConfiguration(mBackendName);
                if (config != null) {
                    mView.showLogInPage("https://identity.dranotix.com/");
                }
                else {
                    mView.onBackPressed();
                }
            }
        }
    }

    TmxSocialLoginModel getLoginModel() {
        // mView serves as the model's Context, so it is the activity passed to onTakeView.
        return new TmxSocialLoginModel(mView, mBackendName, this, mLogin.getCurrentLoginListeners());
    }

    void onSocialLoginCompleted(String jsonString) {
        TmxSocialLoginInfoBody body = TmxSocialLoginInfoBody.fromJson(jsonString);
        if (body == null) {
            return;
        }
        String accessToken = body.getAccessToken();
        String refereshToken = body.getRefereshToken();
        int expires = body.getTokenExpiration();

        // Tokens are always written for HOST, whatever mBackendName is, and the user info request
        // then uses the new access token.
        mLogin.writeAuthorizationTokens(BackendName.HOST, accessToken, refereshToken, expires, null);
        mLogin.requestUserInfo(BackendName.HOST, mLogin.mLoginListenersWeakRefs, accessToken);
    }

    void onLoginCancelled() {
        if (mLogin != null) {
            List<WeakReference<TMLoginListener>> listeners = mLogin.mLoginListenersWeakRefs;
            if (listeners != null && !listeners.isEmpty()) {
                // Only listeners still alive are told, and each gets the presenter's backend name.
                for (WeakReference<TMLoginListener> listener : listeners) {
                    final TMLoginListener tmLoginListener = listener.get();
                    if (tmLoginListener != null) {
                        tmLoginListener.onLoginCancelled(mBackendName);
                    }
                }
            }
        }
    }
}
