/*
 * Keeps the signed-in fan's id and session token in ElrenoSettings and runs the account network
 * calls that set them. Account creation, connection authentication and member authentication each
 * enqueue a Retrofit call. On success they write the id and token, call the per-request
 * AuthenticationCallback, and optionally post authenticated() to every registered listener.
 * Failures are split by code: an ElrenoError with code 401 goes to the unauthorized path, and
 * anything else goes to the generic error path. isAuthenticated reads the stored pair back, while
 * password reset and change report through their own callback interfaces and never write the
 * settings.
 */
package elreno.manager;

import android.os.Handler;
import android.text.TextUtils;

import com.melrera.elreno.fan360.account.Account;
import com.melrera.elreno.fan360.account.AccountChangePasswordRequest;
import com.melrera.elreno.fan360.account.AccountResponse;
import com.melrera.elreno.fan360.account.AuthenticationConnectionRequest;
import com.melrera.elreno.fan360.account.AuthenticationRequest;
import com.melrera.elreno.fan360.account.PasswordResetRequest;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.service.ElrenoError;
import elreno.service.retrofit.RetrofitAccountService;
import elreno.service.retrofit.callback.ElrenoRetrofitErrorCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.setting.ElrenoSettings;

/**
 * Manages the authentication process for the app.
 */
public class AuthenticationManager {

    /**
     * Held in a HashSet, so registering the same listener twice keeps one entry and notification
     * order is not defined.
     */
    private Set<AuthenticationListener> mListeners;
    private AuthenticationFlowManager mFlowManager;
    /**
     * The only store for the active fan id and token; the constructor guarantees it is non-null,
     * so callbacks use it without checks.
     */
    private ElrenoSettings mSettings;

    public AuthenticationManager(ElrenoSettings settings) {
        super();
        mListeners = new HashSet<AuthenticationListener>();

        if (settings == null) {
            throw new IllegalArgumentException("Settings is null.");
        }

        mSettings = settings;
    }

    /**
     * Null listeners are ignored rather than stored, so the broadcast loops never meet a null
     * entry.
     */
    public void addListener(AuthenticationListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void removeListener(AuthenticationListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * Created on first request; every later call returns that same instance.
     */
    public AuthenticationFlowManager getAuthFlowManager() {
        if (mFlowManager == null) {
            mFlowManager = new AuthenticationFlowManager();
        }
        return mFlowManager;
    }

    /**
     * Same as the three-argument form with notifyAuth true, so listeners are broadcast to as well
     * as the callback.
     */
    public void createAccount(Account account, final AuthenticationCallback callback) {
        createAccount(account, callback, true);
    }

    /**
     * notifyAuth only controls the listener broadcast; the per-request callback is invoked either
     * way.
     */
    public void createAccount(Account account, final AuthenticationCallback callback, final boolean notifyAuth) {
        if (account == null) {
            throw new IllegalArgumentException("Account object is null");
        }

        RetrofitAccountService service = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitAccountService.class);
        service.createMember(ElrenoConfig.organizationMnemonic(), account).enqueue(new ElrenoRetrofitErrorCallback<AccountResponse>(null) {

            @Override
            protected void onSuccess(Call<AccountResponse> call, Response<AccountResponse> response) {
                // save the customer info

                mSettings.setActiveFanId(response.body().id);
                // isAuthenticated needs both this token and the id above to be non-empty, so both
                // are written before anyone is told of success.
                mSettings.setActiveFanAuthToken(response.body().sessionToken);

                if (callback != null) {
                    callback.onAuthenticated();
                }

                // notifyAuthenticated posts through a Handler, so listeners run on a later turn of
                // the looper, after callback.onAuthenticated() has already returned.
                if (notifyAuth) {
                    notifyAuthenticated();
                }
            }

            @Override
            public void onFailure(Call<AccountResponse> call, Throwable t) {
                // Only an ElrenoError with code 401 counts as unauthorized. Any other failure,
                // including a null throwable, goes to onAuthenticationError.
                if (t != null && t instanceof ElrenoError && ((ElrenoError) t).getCode() == 401) {
                    if (callback != null) {
                        callback.onUnauthorizedError(t);
                    }
                } else {
                    if (callback != null) {
                        callback.onAuthenticationError(t);
                    }
                }
            }
        });
    }


    public void authenticateConnection(AuthenticationConnectionRequest request, final AuthenticationCallback callback) {
        authenticateConnection(request, callback, true);
    }

    public void authenticateConnection(final AuthenticationConnectionRequest request, final AuthenticationCallback callback, final boolean notifyAuth) {
        if (request == null) {
            throw new IllegalArgumentException("Request is null");
        }

        RetrofitAccountService service = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitAccountService.class);
        service.authenticateConnection(ElrenoConfig.organizationMnemonic(), request).enqueue(new ElrenoRetrofitErrorCallback<Account>(null) {
            @Override
            protected void onSuccess(Call<Account> call, Response<Account> response) {

                Account account = response.body();
                // Only this path clears the service provider cache, and it does so before the new
                // id and token are stored.
                RetrofitFan360ServiceProvider.clearCache();
                // save the customer info
                mSettings.setActiveFanId(account.id);
                mSettings.setActiveFanAuthToken(account.sessionToken);

                if (callback != null) {
                    callback.onAuthenticated();
                }

                if (notifyAuth) {
                    notifyAuthenticated();
                }
            }

            @Override
            public void onFailure(Call<Account> call, Throwable t) {
                // Same split as account creation: an ElrenoError with code 401 reaches
                // onUnauthorizedError, while a non-ElrenoError, another code such as 500, or a
                // null throwable reaches onAuthenticationError.
                if (t != null && t instanceof ElrenoError && ((ElrenoError) t).getCode() == 401) {
                    if (callback != null) {
                        callback.onUnauthorizedError(t);
                    }
                } else {
                    if (callback != null) {
                        callback.onAuthenticationError(t);
                    }
                }
            }
        });
    }

    public void authenticateAccount(AuthenticationRequest request, final AuthenticationCallback callback) {
        authenticateAccount(request, callback, true);
    }

    public void authenticateAccount(final AuthenticationRequest request, final AuthenticationCallback callback, final boolean notifyAuth) {
        if (request == null) {
            throw new IllegalArgumentException("Request is null");
        }

        RetrofitAccountService service = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitAccountService.class);
        service.authenticateMember(ElrenoConfig.organizationMnemonic(), request).enqueue(new ElrenoRetrofitErrorCallback<Account>(null) {
            @Override
            protected void onSuccess(Call<Account> call, Response<Account> response) {
                Account account = response.body();
                // save the customer info
                mSettings.setActiveFanId(account.id);
                mSettings.setActiveFanAuthToken(account.sessionToken);

                if (callback != null) {
                    callback.onAuthenticated();
                }

                if (notifyAuth) {
                    notifyAuthenticated();
                }
            }

            @Override
            public void onFailure(Call<Account> call, Throwable t) {
                if (t != null && t instanceof ElrenoError && ((ElrenoError) t).getCode() == 401) {
                    if (callback != null) {
                        callback.onUnauthorizedError(t);
                    }
                } else {
                    if (callback != null) {
                        callback.onAuthenticationError(t);
                    }
                }
            }
        });
    }

    /**
     * The email must be non-empty. The callback is used without a null check on both success and
     * failure, so it must be supplied.
     */
    public void createPasswordResetRequest(final String email, final ResetPasswordCallback callback) {
        if (TextUtils.isEmpty(email)) {
            throw new IllegalArgumentException("Email string is null or empty");
        }

        RetrofitAccountService retrofitAccountService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitAccountService.class);
        PasswordResetRequest passwordResetRequest = new PasswordResetRequest();
        // The email is sent in the request's username field.
        passwordResetRequest.username = email;
        retrofitAccountService.createPasswordResetRequest(ElrenoConfig.organizationMnemonic(), passwordResetRequest).enqueue(new ElrenoRetrofitErrorCallback<ResponseBody>(null) {
            @Override
            protected void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                callback.onPasswordReset(true, null);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A 404 is reported as a completed but unsuccessful reset through
                // onPasswordReset(false, t). Any other failure, for example a 500 or a
                // non-ElrenoError, goes to onPasswordResetError.
                if (t != null && t instanceof ElrenoError && ((ElrenoError) t).getCode() == 404) {
                    callback.onPasswordReset(false, t);
                }
                else {
                    callback.onPasswordResetError(t);
                }

            }
        });
    }

    /**
     * Only broadcasts unauthenticated() to listeners; the stored id and token in mSettings are
     * left as they are.
     */
    public void unauthenticate() {
        notifyUnauthenticated();
    }

    public boolean isAuthenticated() {
        String customerId = getAuthenticatedCustomerId();
        String sessionToken = getSessionToken();

        // TextUtils.isEmpty is true for both null and "", so a missing id or a missing token makes
        // the result false.
        return (!TextUtils.isEmpty(customerId) && !TextUtils.isEmpty(sessionToken));
    }

    public String getAuthenticatedCustomerId() {
        return mSettings.getActiveFanId();
    }

    public String getSessionToken() {
        return mSettings.getActiveFanAuthToken();
    }

    private void notifyAuthenticated() {

        // A no-argument Handler binds to the calling thread's Looper, so this must run on a thread
        // that has one. Posting defers the listener calls to that looper.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Iterating a snapshot lets a listener add or remove itself inside authenticated()
                // without a ConcurrentModificationException on mListeners.
                HashSet<AuthenticationListener> listeners = new HashSet<AuthenticationListener>(mListeners);
                Iterator<AuthenticationListener> iter = listeners.iterator();

                while (iter.hasNext()) {
                    AuthenticationListener listener = iter.next();
                    listener.authenticated();
                }
            }
        });
    }

    private void notifyUnauthenticated() {

        // Same deferred snapshot broadcast as notifyAuthenticated, calling unauthenticated()
        // instead.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                HashSet<AuthenticationListener> listeners = new HashSet<AuthenticationListener>(mListeners);
                Iterator<AuthenticationListener> iter = listeners.iterator();

                while (iter.hasNext()) {
                    AuthenticationListener listener = iter.next();
                    listener.unauthenticated();
                }
            }
        });
    }

    /**
     * Unlike the other requests, this one addresses the account by accountId and sends no
     * organization mnemonic. The passwords go into the request as given.
     */
    public void changePassword(String accountId, String currentPassword, String newPassword, final ChangePasswordCallback callback) {
        AccountChangePasswordRequest request = new AccountChangePasswordRequest(currentPassword, newPassword);

        RetrofitAccountService retrofitAccountService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitAccountService.class);
        retrofitAccountService.updateAccountPassword(accountId, request).enqueue(new ElrenoRetrofitErrorCallback<ResponseBody>(null) {
            @Override
            protected void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (callback != null) {
                    callback.onPasswordChanged(true);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // With no callback there is nobody to report to, so failures are dropped.
                if (callback == null) {
                    return;
                }
                // 401 means the current password was rejected
                if (t != null && t instanceof ElrenoError && ((ElrenoError) t).getCode() == 401) {
                    callback.onPasswordInvalid();
                }
                else {
                    // Any failure other than a 401 ElrenoError, including a null throwable, is
                    // reported without its cause.
                    callback.onPasswordChangedError();
                }
            }
        });

    }

    /**
     * Defines callbacks for create account actions such as authenticated and auth error
     */
    public interface AuthenticationCallback {
        void onAuthenticated();
        void onAuthenticationError(Throwable t);
        void onUnauthorizedError(Throwable t);
    }

    /**
     * From this class, onPasswordChanged is only ever called with true; failures arrive through
     * the other two methods.
     */
    public interface ChangePasswordCallback {
        void onPasswordChanged(boolean success);
        void onPasswordChangedError();
        void onPasswordInvalid();
    }

    /**
     * onPasswordReset gets (true, null) on success and (false, error) on a 404; every other
     * failure goes to onPasswordResetError.
     */
    public interface ResetPasswordCallback {
        void onPasswordReset(boolean success, Throwable throwable);
        void onPasswordResetError(Throwable throwable);
    }

    /**
     * Called on the Handler's thread from a snapshot of the registered set, after any per-request
     * callback has run.
     */
    public interface AuthenticationListener {
        void authenticated();
        void unauthenticated();
    }

    public interface VerifyPasswordCallback {
        void verified(boolean isVerified);
    }
}
