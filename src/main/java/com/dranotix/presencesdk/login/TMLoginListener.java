/*
 * Callbacks for login outcomes: success or failure, cancellation, the login method used,
 * forgot-password taps, member updates, logouts and cache clearing. Most of them receive the
 * backend concerned.
 */
package com.dranotix.presencesdk.login;

public interface TMLoginListener {
    void onLoginSuccessful(TMLoginApi.BackendName backendName, String ticketingId);
    void onMemberUpdated(TMLoginApi.BackendName backendName, TMLoginApi.MemberInfo member);
    void onLogoutAllSuccessful();
    void onLogoutSuccessful(TMLoginApi.BackendName backendName);
    void onLoginFailed(TMLoginApi.BackendName backendName, String message);
    void onLoginCancelled(TMLoginApi.BackendName backendName);
    void onLoginMethodUsed(TMLoginApi.BackendName backendName, TMLoginApi.LoginMethod loginMethod);
    void onLoginForgotPasswordClicked(TMLoginApi.BackendName backendName);
    void onCacheCleared();
}
