/*
 * Keeps the app's shared state in a lazily created singleton. initElrenoApplication builds
 * settings, authentication, account, image loading, push and location managers, and the getters
 * hand them out afterwards. An authentication listener links sign-in to geofence registration, and
 * links sign-out to a server session delete followed by clearing local state and relaunching the
 * launcher activity. The main config is fetched only on request, and activity and memory callbacks
 * keep a visible-activity count and trim the image cache.
 */
package elreno;

import android.Manifest;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.melrera.elreno.fan360.account.Account;
import com.melrera.elreno.fan360.config.MainElrenoConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.domain.ElrenoGACategory;
import elreno.manager.AccountManager;
import elreno.manager.AuthenticationManager;
import elreno.manager.LocalLocationManager;
import elreno.manager.NewPushManager;
import elreno.manager.VenueKmlManager;
import elreno.module.geofence.GeofenceManager;
import elreno.service.retrofit.RetrofitAccountService;
import elreno.service.retrofit.RetrofitOrganizationService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.setting.ElrenoSettings;
import elreno.util.AirServiceUtil;
import elreno.util.NotificationUtil;
import elreno.util.SeatgeekUtil;

/**
 * Process-wide entry point: holds the application, the shared settings and managers, the loaded
 * main config and the count of visible activities.
 */
public class ElrenoProxy {
    private static final String TAG = "ElrenoProxy";
    /** Optional application meta-data naming a broadcast action sent after authentication. */
    private static final String AUTHENTICATED_ACTION_KEY = "elreno.AUTHENTICATED_ACTION";
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes, the disk cache limit given to the image loader.
     */
    private static final int IMAGE_DISK_CACHE_SIZE = 50 * 1024 * 1024;

    /**
     * Created by the first getInstance call. Every manager field stays null until
     * initElrenoApplication runs.
     */
    private static ElrenoProxy sInstance;

    private Application mApplication;
    private ElrenoSettings mSettings;
    private AuthenticationManager mAuthenticationManager;
    private AccountManager mAccountManager;
    private NewPushManager mPushManager;
    private VenueKmlManager mKmlManager;
    private LocalLocationManager mLocalLocationManager;
    /**
     * Set only by a successful initMainElrenoConfig response, and reset to null on each
     * initElrenoApplication.
     */
    private MainElrenoConfig mMainConfig;
    private DisplayImageOptions mDefaultDisplayImageOptions;
    private String mAuthenticatedAction;
    /**
     * Raised by activityResumed and lowered by activityPaused, but never below zero.
     */
    private int mVisibleActivities;

    /**
     * Registered on the AuthenticationManager during initElrenoApplication, so sign-in and
     * sign-out events reach this proxy only after that call.
     */
    private final AuthenticationManager.AuthenticationListener mAuthListener = new AuthenticationManager.AuthenticationListener() {
        @Override
        public void authenticated() {
            requestGeofenceUpdate();
        }

        @Override
        public void unauthenticated() {
            // The session is ended on the server first: the request carries the token that is
            // cleared afterwards.
            RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitAccountService.class).deleteSession().enqueue(new Callback<ResponseBody>() {
                // Local state is cleared whether the request succeeds, returns an error status or
                // fails outright, so sign-out never depends on the server answering.
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    endAccountSession();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    endAccountSession();
                }
            });
        }
    };

    /**
     * Synchronized so that two threads making the first call at the same moment still get one
     * shared instance.
     */
    public static synchronized ElrenoProxy getInstance() {
        if (sInstance == null) {
            sInstance = new ElrenoProxy();
        }
        return sInstance;
    }

    /**
     * Creates the shared state in dependency order: settings, authentication and account, image
     * loading and notification channels, then the managers that read them back through this proxy.
     */
    public void initElrenoApplication(Application application) {
        // These resets mean a repeated init does not carry over the old config, visible count or
        // location manager.
        mApplication = application;
        mMainConfig = null;
        mVisibleActivities = 0;
        mLocalLocationManager = null;
        mSettings = new ElrenoSettings(application);
        // The settings must exist first, because the authentication manager is built from them.
        mAuthenticationManager = new AuthenticationManager(mSettings);
        mAuthenticationManager.addListener(mAuthListener);
        mAccountManager = new AccountManager();
        // Read from the app's manifest meta-data. It stays null when the key or the meta-data
        // bundle is absent.
        mAuthenticatedAction = readAuthenticatedAction(application);

        initImageLoader(application);
        NotificationUtil.setupNotificationChannels(application);

        mKmlManager = new VenueKmlManager();
        // No push manager is created without a sender id, and getPushManager then returns null.
        mPushManager = hasPush() ? new NewPushManager() : null;
        String pushRegistrationId = mSettings.getPushRegistrationId();
        // A registration id already stored from an earlier run is handed to AirServiceUtil again
        // on every start, but only when push is enabled.
        if (mPushManager != null && !TextUtils.isEmpty(pushRegistrationId)) {
            AirServiceUtil.addPushDeviceToken(application, pushRegistrationId);
        }

        // Without fine-location permission, mLocalLocationManager stays null until
        // initLocationManagers is called later, for example after the permission is granted.
        if (PermissionChecker.checkSelfPermission(application, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            initLocationManagers();
        }
        // A session restored from settings gets the same geofence update here that the listener
        // runs on sign-in.
        if (mAuthenticationManager.isAuthenticated()) {
            requestGeofenceUpdate();
        }

        SeatgeekUtil.initSeatGeek();
        SeatgeekUtil.addSeatgeekLogoutListener();
    }

    private void initImageLoader(Context context) {
        // Images are cached in memory and on disk, rotated from EXIF data, and replaced by the
        // configured placeholder on failure or an empty URI. The options are kept so that callers
        // can reuse them through getDefaultDisplayImageOptions.
        mDefaultDisplayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnFail(ElrenoConfig.placeholderImage())
                .showImageForEmptyUri(ElrenoConfig.placeholderImage())
                .build();
        // Only one size per image is kept in the memory cache. LIFO makes the most recently
        // requested images load first.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(mDefaultDisplayImageOptions)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(IMAGE_DISK_CACHE_SIZE)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader imageLoader = ImageLoader.getInstance();
        // A new Application (a fresh process start in the same VM) replaces the old configuration.
        if (imageLoader.isInited()) {
            imageLoader.destroy();
        }
        imageLoader.init(configuration);
    }

    /**
     * Returns null when there is no meta-data bundle, the key is absent, or the package lookup
     * fails.
     */
    private static String readAuthenticatedAction(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getString(AUTHENTICATED_ACTION_KEY) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Geofences are registered through Play services, so without them there is nothing to do.
     */
    private boolean usesGeofences() {
        // Both conditions are checked on every call, so a config without geofence reporting never
        // touches GeofenceManager.
        return ElrenoConfig.hasGeofenceReporting() && GooglePlayServicesUtil.isGooglePlayServicesAvailable(mApplication) == ConnectionResult.SUCCESS;
    }

    private void requestGeofenceUpdate() {
        if (usesGeofences()) {
            GeofenceManager.getInstance(mApplication).requestGeofenceUpdate();
        }
    }

    /**
     * Drops everything tied to the signed-out account and starts the app again from its launcher
     * activity in a new task.
     */
    private void endAccountSession() {
        // The steps run in this order: clear the stored settings, replace the account manager with
        // an empty one, drop cached services, remove geofences, then relaunch.
        mSettings.clear();
        mAccountManager = new AccountManager();
        RetrofitFan360ServiceProvider.clearCache();
        if (usesGeofences()) {
            GeofenceManager.getInstance(mApplication).removeGeofences();
        }
        // The launch intent is null when the package has no launcher activity, and in that case
        // nothing is restarted.
        Intent restart = mApplication.getPackageManager().getLaunchIntentForPackage(mApplication.getPackageName());
        if (restart != null) {
            // NEW_TASK is needed because the start comes from an Application context rather than
            // an activity. CLEAR_TASK removes the signed-in back stack.
            restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mApplication.startActivity(restart);
        }
    }

    /**
     * Repeated calls reuse the existing manager and run its init again instead of creating a
     * second one.
     */
    public void initLocationManagers() {
        if (mLocalLocationManager == null) {
            mLocalLocationManager = new LocalLocationManager();
        }
        mLocalLocationManager.init();
    }

    public void initElrenoForAccount(String customerId, String sessionToken, Callback<Account> callback) {
        mAccountManager.init(customerId, sessionToken, callback);
    }

    public void reinitializeElrenoFromAccount(Account account) {
        // Pairs the given account with the session token the authentication manager currently
        // holds.
        mAccountManager.setAccount(account, mAuthenticationManager.getSessionToken());
    }

    public void initMainElrenoConfig(final Callback<MainElrenoConfig> callback) {
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitOrganizationService.class)
                .getNavigationConfigForOrg(ElrenoConfig.organizationMnemonic())
                .enqueue(new Callback<MainElrenoConfig>() {
                    @Override
                    public void onResponse(Call<MainElrenoConfig> call, Response<MainElrenoConfig> response) {
                        // Only a successful response replaces the cached config, so an error
                        // status keeps the previous one. A successful response with a null body
                        // stores null.
                        if (response.isSuccessful()) {
                            mMainConfig = response.body();
                        }
                        // The caller's callback receives every response, successful or not, after
                        // the cache has been updated.
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<MainElrenoConfig> call, Throwable t) {
                        // A failure is passed straight through and leaves mMainConfig unchanged.
                        callback.onFailure(call, t);
                    }
                });
    }

    public MainElrenoConfig getMainConfig() {
        return mMainConfig;
    }

    public Application getApplication() {
        return mApplication;
    }

    public Context getApplicationContext() {
        // Returns null when called before initElrenoApplication.
        return mApplication != null ? mApplication.getApplicationContext() : null;
    }

    public ElrenoSettings getSettings() {
        return mSettings;
    }

    public AuthenticationManager getAuthenticationManager() {
        return mAuthenticationManager;
    }

    public AccountManager getAccountManager() {
        return mAccountManager;
    }

    /**
     * Null when the app has no push sender configured (see {@link #hasPush()}).
     */
    public NewPushManager getPushManager() {
        return mPushManager;
    }

    public VenueKmlManager getKmlManager() {
        return mKmlManager;
    }

    /**
     * Null until {@link #initLocationManagers()} has run with the location permission granted.
     */
    public LocalLocationManager getLocalLocationManager() {
        return mLocalLocationManager;
    }

    public boolean hasPush() {
        return ElrenoConfig.gcmSenderId() != null;
    }

    public boolean isMultisport() {
        return ElrenoConfig.hasMultisport();
    }

    public String getAuthenticatedAction() {
        return mAuthenticatedAction;
    }

    public String getCurrentVersion() {
        return RetrofitFan360ServiceProvider.getAppVersionName();
    }

    public DisplayImageOptions getDefaultDisplayImageOptions() {
        return mDefaultDisplayImageOptions;
    }

    public void activityResumed() {
        mVisibleActivities++;
    }

    public void activityPaused() {
        // The guard keeps the count at zero if a pause arrives without a matching resume. For
        // example, resume, pause, pause leaves 0 rather than -1.
        if (mVisibleActivities > 0) {
            mVisibleActivities--;
        }
    }

    /**
     * True while at least one activity has resumed and not yet paused.
     */
    public boolean isActivityVisible() {
        return mVisibleActivities > 0;
    }

    // Analytics is not rebuilt: events and screen hits are written to the log as a plain stand-in.
    public void sendGAEvent(int action, ElrenoGACategory category, String label) {
        // The category is logged under its enum name, for example LOGIN. An action resource id of
        // 0 becomes null.
        sendGAEvent(getString(action), String.valueOf(category), label);
    }

    public void sendGAEvent(int action, ElrenoGACategory category, int label) {
        // The label id goes through getString, where 0 gives null, and a null label is then left
        // out of the log line.
        sendGAEvent(action, category, getString(label));
    }

    public void sendGAEvent(String action, String category, String label) {
        // An empty or null label is dropped, giving for example "event category=LOGIN action=Tap".
        Log.i(TAG, "event category=" + category + " action=" + action + (TextUtils.isEmpty(label) ? "" : " label=" + label));
    }

    public void sendGAScreenHit(String screenName) {
        Log.i(TAG, "screen " + screenName);
    }

    private String getString(int resId) {
        // Returns null for id 0 or before the application is set, so no resource lookup is
        // attempted.
        return resId != 0 && mApplication != null ? mApplication.getString(resId) : null;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Nothing app-wide depends on the configuration; activities handle their own changes.
    }

    public void onLowMemory() {
        clearImageMemoryCache();
    }

    public void onTrimMemory(int level) {
        // Only TRIM_MEMORY_MODERATE and higher levels, such as TRIM_MEMORY_COMPLETE, clear the
        // memory cache. Lower levels like TRIM_MEMORY_UI_HIDDEN leave it in place.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            clearImageMemoryCache();
        }
    }

    public void onTerminate() {
        // The location manager is null when location permission was never granted.
        if (mLocalLocationManager != null) {
            mLocalLocationManager.removeGoogleLocationUpdates();
        }
        // Stops the loader only when it has been initialised.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().stop();
        }
    }

    private void clearImageMemoryCache() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }
}
