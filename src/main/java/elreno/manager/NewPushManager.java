/*
 * Keeps this device's push registration with Google Cloud Messaging and a remote push service in
 * step with the user's opt-in choice, which is stored in the app settings.
 * updateDevicePushRegistration gets a GCM id on a background thread, posts the old and new ids as
 * a Device, and stores the new id once the service answers. optIn and optOut first make sure an id
 * exists by running that registration and then calling themselves again. optIn then loads the
 * available and the subscribed topics together and switches to the default topics, while optOut
 * deletes the registration. Static helpers group subscriptions by organization and show the
 * first-run opt-in dialog.
 */
package elreno.manager;

import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.enums.PushPlatformTypeCode;
import com.melrera.elreno.fan360.organization.OrganizationRelationship;
import com.melrera.elreno.fan360.push.Device;
import com.melrera.elreno.fan360.push.Subscription;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitPushService;
import elreno.service.retrofit.callback.ElrenoEmptyRetrofitCallback;
import elreno.service.retrofit.callback.ElrenoRetrofitCountdownCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.setting.ElrenoSettings;

public class NewPushManager {

    /**
     * Sentinel that doInBackground returns once all retries have failed; onPostExecute turns it
     * into callback.onFailure(null, null).
     */
    private static final String GCM_FAILURE_VALUE = "failed";

    private final RetrofitPushService mPushService;
    /**
     * Created lazily by getGcmInstance and then reused by every registration task of this manager.
     */
    private GoogleCloudMessaging mGcm;
    /**
     * Counts retries after an IOException, across the chain of tasks started by one registration.
     * It goes back to 0 after a success or after giving up, so the next registration again gets
     * the full number of retries.
     */
    private int mGcmRegistrationAttempts;

    /**
     * The push service is created even when there is no context, so optIn and optOut can still
     * reach it later. Only the settings repair and the initial registration need the application
     * context.
     */
    public NewPushManager() {
        mPushService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitPushService.class);
        if (ElrenoProxy.getInstance().getApplicationContext() == null) {
            // if no app context, skip the rest of the init code which requires it
            return;
        }
        final ElrenoSettings settings = ElrenoProxy.getInstance().getSettings();
        // Treats an already stored id, or an earlier opt-out, as an answered prompt. Without this
        // the opt-in dialog would appear again for users who had already decided.
        if (!settings.hasAnsweredPushSettings() && (!TextUtils.isEmpty(ElrenoProxy.getInstance().getSettings().getPushRegistrationId()) || ElrenoProxy.getInstance().getSettings().hasOptedOutPush())) {
            settings.setAnsweredPushSettings();
        }
        // Registers on every construction with a callback that ignores the result.
        updateDevicePushRegistration(new ElrenoEmptyRetrofitCallback());
    }

    /**
     * Builds the registration payload. The same organization mnemonic fills both orgId and
     * applicationKey. oldDeviceRegistrationId is whatever the settings held, which may be empty on
     * a first registration.
     */
    private Device createDevice(String oldDeviceRegistrationId, String newDeviceRegistrationId) {
        Device device = new Device();
        device.oldDeviceRegistrationId = oldDeviceRegistrationId;
        device.newDeviceRegistrationId = newDeviceRegistrationId;
        device.orgId = ElrenoConfig.organizationMnemonic();
        device.platformType = PushPlatformTypeCode.GOOGLE;
        device.applicationKey = ElrenoConfig.organizationMnemonic();
        return device;
    }

    /**
     * Runs GCM registration off the UI thread, then posts the result to the push service from
     * onPostExecute. The caller's callback gets the service's response or failure, or
     * onFailure(null, null) when GCM never returned an id.
     */
    public void updateDevicePushRegistration(final Callback<ResponseBody> callback) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(final Void... params) {
                final GoogleCloudMessaging gcm = getGcmInstance();
                String regId;
                try {
                    // The method `register()` could be blocking and is almost certainly not on
                    // the main UI thread
                    regId = gcm.register(ElrenoConfig.gcmSenderId());
                }
                catch (final IOException ex) {
                    // retry registration a limited number of times before reporting failure
                    if (mGcmRegistrationAttempts < 2) {
                        // Each retry starts a new task. With constant failures, register is tried
                        // three times: attempts 0→1 and 1→2 each spawn a task, and the third
                        // failure sees 2, resets the counter and returns the sentinel.
                        mGcmRegistrationAttempts++;
                        updateDevicePushRegistration(callback);
                        // Returning null makes this task's onPostExecute do nothing, so only the
                        // last task in the retry chain reaches the callback.
                        return null;
                    }
                    mGcmRegistrationAttempts = 0;
                    regId = GCM_FAILURE_VALUE;
                }
                return regId;
            }

            @Override
            protected void onPostExecute(final String regId) {
                // continue with the request on the UI thread
                if (!TextUtils.isEmpty(regId)) {
                    // Failure is reported with a null call and a null throwable, because no HTTP
                    // call was made.
                    if (regId.equals(GCM_FAILURE_VALUE)) {
                        callback.onFailure(null, null);
                    } else {
                        mGcmRegistrationAttempts = 0;
                        // The old id must be read before registerId overwrites it, so the service
                        // can replace the old id with the new one.
                        String oldRegId = ElrenoProxy.getInstance().getSettings().getPushRegistrationId();
                        Device device = createDevice(oldRegId, regId);
                        mPushService.postDeviceRegistration(device).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                                // Stores the id whenever the service answers, before the response
                                // goes to the caller. Later optIn and optOut calls depend on
                                // finding it in the settings.
                                registerId(regId);
                                if (callback != null) {
                                    callback.onResponse(call, response);
                                }
                            }

                            @Override
                            public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                                if (callback != null) {
                                    callback.onFailure(call, t);
                                }
                            }
                        });
                    }
                }
            }
        }.execute();
    }


    /**
     * Saves the id and calls updatePushRegistrationVersion on the same settings object.
     */
    public void registerId(final String registrationId) {
        final ElrenoSettings settings = ElrenoProxy.getInstance().getSettings();
        settings.setPushRegistrationId(registrationId);
        settings.updatePushRegistrationVersion();
    }

    public void optIn(final Callback<ResponseBody> callback) {
        final ElrenoSettings settings = ElrenoProxy.getInstance().getSettings();
        // Marked as answered before any network work, so the prompt stays dismissed even if opting
        // in fails.
        settings.setAnsweredPushSettings();
        // With no id yet, registers first and then runs optIn again. The second pass finds the id
        // stored by registerId and takes the subscription branch. A non-2xx response is routed to
        // onFailure with a null throwable.
        if (TextUtils.isEmpty(settings.getPushRegistrationId())) {
            updateDevicePushRegistration(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        optIn(callback);
                    } else {
                        // Invoke the explicit onFailure(Call, Throwable);
                        onFailure(call, null);
                    }
                }

                @Override
                public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                    callback.onFailure(call, t);
                }
            });
        } else {
            // Both topic requests share one countdown callback sized for two calls. The wrapped
            // callback reads each response back by its call, so the two requests may finish in
            // either order.
            final ElrenoRetrofitCountdownCallback<List<Subscription>> countdownCallback = new ElrenoRetrofitCountdownCallback<>(2);
            final String mnemonic = ElrenoConfig.organizationMnemonic();
            final String registrationId = ElrenoProxy.getInstance().getSettings().getPushRegistrationId();
            final Call<List<Subscription>> availablePushRequest = mPushService.getAvailablePushTopics(mnemonic);
            availablePushRequest.enqueue(countdownCallback);

            final Call<List<Subscription>> currentSubRequest = mPushService.getSubscribedTopics(mnemonic, registrationId);

            currentSubRequest.enqueue(countdownCallback);

            countdownCallback.setWrappedCallback(new Callback<List<Subscription>>() {
                @Override
                public void onResponse(final Call<List<Subscription>> call, final Response<List<Subscription>> response) {
                    final List<Subscription> defaultSubscriptions = new ArrayList<>();

                    // Only topics marked defaultInd become the target set. Example: available A
                    // (default), B, C (default) with B subscribed gives unsubscribe [B] and
                    // subscribe [A, C].
                    final List<Subscription> availableTopics = countdownCallback.getResponseForCall(availablePushRequest).body();
                    for (final Subscription subscription : availableTopics) {
                        if (subscription.defaultInd) {
                            defaultSubscriptions.add(subscription);
                        }
                    }
                    final Response<List<Subscription>> currentSubscriptionsResponse = countdownCallback.getResponseForCall(currentSubRequest);
                    updatePushSubscriptions(currentSubscriptionsResponse.body(), defaultSubscriptions, callback);
                    // The opted-out flag is cleared as soon as the subscription update starts, not
                    // when it finishes.
                    settings.setOptedOutPush(false);
                }

                @Override
                public void onFailure(final Call<List<Subscription>> call, final Throwable t) {
                    // Failure of either topic request is reported with a null call.
                    callback.onFailure(null, t);
                }
            });
        }
    }

    public void optOut(final Callback<ResponseBody> callback) {
        final ElrenoSettings settings = ElrenoProxy.getInstance().getSettings();
        // Both flags are written before any request, so the settings show an opt-out even if the
        // delete fails.
        settings.setOptedOutPush(true);
        settings.setAnsweredPushSettings();
        final String registrationId = ElrenoProxy.getInstance().getSettings().getPushRegistrationId();
        // With no id stored, registers first and then repeats optOut, so the delete below has an
        // id to send.
        if (TextUtils.isEmpty(registrationId)) {
            updateDevicePushRegistration(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        optOut(callback);
                    } else {
                        // Invoke the explicit onFailure(Call, Throwable);
                        onFailure(call, null);
                    }
                }

                @Override
                public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                    callback.onFailure(call, t);
                }
            });
        } else {
            final RetrofitPushService pushService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitPushService.class);
            // The caller's callback receives the delete response directly.
            pushService.deletePushRegistration(ElrenoConfig.organizationMnemonic(), registrationId).enqueue(callback);
        }
    }

    /**
     * Uses the application context. It is reached from doInBackground, so the instance may first
     * be created on a worker thread.
     */
    private GoogleCloudMessaging getGcmInstance() {
        if (mGcm == null) {
            mGcm = GoogleCloudMessaging.getInstance(ElrenoProxy.getInstance().getApplicationContext());
        }
        return mGcm;
    }

    /**
     * Compares the two lists with contains, which uses Subscription.equals. Current topics missing
     * from the new list are unsubscribed and new topics missing from the current list are
     * subscribed. A null current list subscribes all new topics, a null new list unsubscribes all
     * current ones, and two nulls change nothing. Example: current [A, B] and new [B, C] give
     * unsubscribe [A] and subscribe [C].
     */
    public void updatePushSubscriptions(final List<Subscription> currentSubscriptions, final List<Subscription> newSubscriptions, final Callback callback) {
        final ElrenoProxy proxy = ElrenoProxy.getInstance();

        final List<Subscription> topicsToSubscribe = new ArrayList<>();
        final List<Subscription> topicsToUnsubscribe = new ArrayList<>();

        if (currentSubscriptions != null) {
            for (final Subscription currentSubscription : currentSubscriptions) {
                if (newSubscriptions != null && !newSubscriptions.contains(currentSubscription)) {
                    topicsToUnsubscribe.add(currentSubscription);
                }
            }
        } else if (newSubscriptions != null) {
            topicsToSubscribe.addAll(newSubscriptions);
        }

        if (newSubscriptions != null) {
            for (final Subscription newSubscription : newSubscriptions) {
                if (currentSubscriptions != null && !currentSubscriptions.contains(newSubscription)) {
                    topicsToSubscribe.add(newSubscription);
                }
            }
        } else if (currentSubscriptions != null) {
            topicsToUnsubscribe.addAll(currentSubscriptions);
        }

        // Each non-empty list costs one batch request, so 0, 1 or 2 requests are sent.
        final int numRequests = (topicsToUnsubscribe.isEmpty() ? 0 : 1) + (topicsToSubscribe.isEmpty() ? 0 : 1);

        if (numRequests == 0) {
            // Nothing to change: the caller gets the provider's generic success response at once,
            // with a null call.
            callback.onResponse(null, RetrofitFan360ServiceProvider.getGenericSuccessfulResponse());
        } else {

            // Built with the request count and the caller's callback, and shared by the batch
            // requests below.
            final ElrenoRetrofitCountdownCallback countdownCallback = new ElrenoRetrofitCountdownCallback(numRequests, callback);
            final RetrofitPushService pushService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitPushService.class);
            final String mnemonic = ElrenoConfig.organizationMnemonic();
            final String registrationId = proxy.getSettings().getPushRegistrationId();
            if (!topicsToUnsubscribe.isEmpty()) {
                for (Subscription subscription : topicsToUnsubscribe) {
                    // Analytics events are sent only when both lists are non-empty. A first
                    // subscription from an empty list, or clearing every topic, sends no events.
                    if (currentSubscriptions != null && !currentSubscriptions.isEmpty() && newSubscriptions != null && !newSubscriptions.isEmpty()) {
                        proxy.sendGAEvent(R.string.ga_unsubscribe, ElrenoGACategory.SETTING, subscription.name.key);
                    }
                }
                // All removed topics go in one request for this organization and registration id.
                pushService.postUnsubscribeFromTopics(mnemonic, registrationId, topicsToUnsubscribe).enqueue(countdownCallback);
            }
            if (!topicsToSubscribe.isEmpty()) {
                if (currentSubscriptions != null && !currentSubscriptions.isEmpty() && newSubscriptions != null && !newSubscriptions.isEmpty()) {
                    for (Subscription subscription : topicsToSubscribe) {
                        proxy.sendGAEvent(R.string.ga_subscribe, ElrenoGACategory.SETTING, subscription.name.key);
                    }
                }
                pushService.postSubscribeToTopics(mnemonic, registrationId, topicsToSubscribe).enqueue(countdownCallback);
            }
        }
    }

    /**
     * Keeps subscriptions whose organization id equals organizationId. Entries with no
     * organization or no id are dropped, and a null organizationId matches nothing. The input list
     * must not be null.
     */
    public static ArrayList<Subscription> filterSubscriptions(final List<Subscription> subscriptions, final String organizationId) {
        final ArrayList<Subscription> filteredCollection = new ArrayList<>();
        for (final Subscription t : subscriptions) {
            if (t.organization != null && t.organization.id != null && t.organization.id.equals(organizationId)) {
                filteredCollection.add(t);
            }
        }
        return filteredCollection;
    }

    /**
     * Keys keep the order of the relationship list, since LinkedHashMap keeps insertion order.
     * Each value is a new filtered list. If two relationships are equal, the later one replaces
     * the earlier one's value. A null relationship list yields an empty map.
     */
    public static LinkedHashMap<OrganizationRelationship, List<Subscription>> filterMultisportSubscriptions(
            final List<Subscription> subscriptions, final List<OrganizationRelationship> organizationRelationships) {
        final LinkedHashMap<OrganizationRelationship, List<Subscription>> filteredCollections = new LinkedHashMap<>();
        if (organizationRelationships != null) {
            for (final OrganizationRelationship organizationRelationship : organizationRelationships) {
                filteredCollections
                        .put(organizationRelationship, NewPushManager.filterSubscriptions(subscriptions, organizationRelationship.organizationId));
            }
        }
        return filteredCollections;
    }

    /**
     * Shows the prompt only when the Play Services check passes and the user has neither answered
     * nor opted out. Choosing no and cancelling the dialog both opt out with an ignored result.
     */
    public static void showPushDialogIfNotOptedOut(final ModuleActivity activity) {
        if (activity.checkPlayServices()) {
            final NewPushManager pushManager = ElrenoProxy.getInstance().getPushManager();
            final ElrenoSettings settings = ElrenoProxy.getInstance().getSettings();
            if (!settings.hasAnsweredPushSettings() && !settings.hasOptedOutPush()) {
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.push_opt_in_dialog_message)
                        .setTitle(R.string.push_opt_in_dialog_title)
                        .setNegativeButton(R.string.push_opt_out_action, (dialog, which) -> pushManager.optOut(new ElrenoEmptyRetrofitCallback()))
                        .setPositiveButton(R.string.push_opt_in_action, (dialog, which) -> {
                            // Progress stays visible across failures and retries. It is hidden
                            // when a response arrives or when the user gives up in the failure
                            // dialog.
                            activity.showProgress();
                            // Built once per tap on the opt-in button and reused for every retry,
                            // because the same callback is shared by each attempt.
                            final AlertDialog failureDialog = new AlertDialog.Builder(activity)
                                    .setMessage(R.string.push_initial_opt_in_failed_dialog_message)
                                    .setTitle(R.string.push_initial_opt_in_failed_dialog_title)
                                    .create();
                            final Callback<ResponseBody> responseCallback = new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call call, Response response) {
                                    activity.hideProgress();
                                    if (response.isSuccessful()) {
                                        // A non-2xx response only hides the progress and shows no
                                        // message.
                                        ElrenoLogger.showSuccess(activity, R.string.profile_update_success);
                                    }
                                }

                                @Override
                                public void onFailure(Call call, Throwable e) {
                                    ElrenoLogger.showDebugMessage(activity, e);
                                    failureDialog.show();
                                }
                            };
                            failureDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.dialog_positive_yes),
                                    (dialog1, which1) -> pushManager.optIn(responseCallback));
                            failureDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.dialog_negative_no),
                                    (dialog1, which1) -> {
                                        activity.hideProgress();
                                        ElrenoLogger.showPrettyError(activity, R.string.push_initial_opt_in_failed);
                                        // Giving up shows an error and opts out, and that result
                                        // also goes to the shared callback.
                                        pushManager.optOut(responseCallback);
                                    });
                            pushManager.optIn(responseCallback);
                        })
                        .setOnCancelListener(dialog -> pushManager.optOut(new ElrenoEmptyRetrofitCallback()))
                        .create()
                        .show();
            }
        }
    }

}
