/*
 * Wraps one private SharedPreferences file with typed getters and setters for server endpoints,
 * account and social tokens, a cached fan and venue, push registration state, and assorted prompt
 * and feature flags. Every setter writes with apply(), so later reads on any instance see the
 * value at once while the disk write happens in the background. Getters fall back to configured
 * endpoint defaults, an empty string, 0, false, or true for first-time flags. Fan and venue are
 * kept as JSON strings, and the empty string means none. clear() resets the account and social
 * entries, the cached fan and venue, first launch, flash mode and the auto check-in prompt, and it
 * leaves endpoints, push state and the other flags as they are.
 */
package elreno.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.melrera.fan360.Fan;
import com.melrera.elreno.fan360.venue.Venue;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.util.JacksonUtil;

public class ElrenoSettings {

    // app settings keys
    private static final String DEFAULT_FAN360_HOST_URL = ElrenoConfig.fan360CoreUrl();
    /**
     * Defaults are read from ElrenoConfig once at class load; a value stored under the matching
     * key always takes precedence over them.
     */
    private static final String DEFAULT_FAN360_CONTENT_HOST_URL = ElrenoConfig.fan360ContentUrl();
    private static final String DEFAULT_FAN360_CORE_AUTH_HEADER = ElrenoConfig.fan360CoreAuthenticationHeader();
    private static final String DEFAULT_FAN360_API_VERSION = ElrenoConfig.fan360ApiVersionHeader();
    /**
     * Every key below lives in this one file; renaming the file or any key string leaves values
     * already saved on devices unreachable.
     */
    private static final String PREFS_NAME = "phoria_settings";
    private static final String KEY_FAN360_HOST_URL = "fan360_host_url";
    private static final String KEY_FAN360_CONTENT_HOST_URL = "fan360_content_host_url";
    private static final String KEY_FAN360_AUTH_HEADER = "fan360_auth_header";
    private static final String KEY_FAN360_API_VERSION = "fan360_api_version";
    private static final String KEY_APP_VENUE = "app_venue";
    private static final String KEY_APP_PASSIVE_FAN = "app_passive_fan";
    private static final String KEY_FLASH_MODE = "flash_mode";

    // account management
    private static final String KEY_ACTIVE_FAN_ID = "active_fan_id";
    private static final String KEY_ACTIVE_FAN_AUTH_TOKEN = "active_fan_auth_token";

    private static final String KEY_TWITTER_ACCESS_TOKEN = "twitter_access_token";
    private static final String KEY_TWITTER_SECRET_TOKEN = "twitter_secret_token";
    private static final String KEY_TWITTER_USER_ID = "twitter_user_id";

    private static final String KEY_APP_FIRST_LAUNCH = "app_first_launch";
    private static final String KEY_GCM_REGISTRATION_ID = "gcm_reg_id";
    /**
     * Holds the app version recorded by updatePushRegistrationVersion and emptied by
     * clearPushRegistrationVersion.
     */
    private static final String KEY_GCM_REGISTRATION_VERSION = "gcm_reg_version";

    private static final String KEY_PUSH_SETTINGS_ANSWERED = "push_value_set";
    private static final String KEY_PUSH_OPT_OUT = "push_opt_out";

    private static final String KEY_TERMS_ACCEPTED = "terms_accepted";

    private static final String KEY_SVM_IGNORE_WIFI = "svm_ignore_wifi";
    private static final String KEY_MEDIA_IGNORE_LOCATION = "media_ignore_location";
    private static final String KEY_MEDIA_IGNORE_BROADCAST = "media_ignore_broadcast";

    private static final String KEY_STATS_TIME_TRAVEL_BACK = "stats_time_travel_back";
    private static final String KEY_STATS_TIME_TRAVEL_FORWARD = "stats_time_travel_forward";

    private static final String KEY_DEFAULT_ORG = "default_org";

    private static final String KEY_FIRST_TIME_FANCAM_OVERLAY = "fancam_first_time_overlay";
    private static final String KEY_FIRST_TIME_FANCAM_INSTRUCTIONS = "fancam_first_time_instructions";
    private static final String KEY_FANCAM_FORCE_ON = "fancam_force_on";

    private static final String KEY_SHOW_DEBUG_MESSAGES = "show_debug_messages";

    private static final String KEY_LIGHT_UP_WARNING = "light_up_warning";

    private static final String KEY_USE_HTTP_LOGGING = "use_http_logging";

    private static final String KEY_AUTO_CHECK_IN = "auto_check_in";

    /**
     * getSharedPreferences hands back the same object for the same name within a process, so
     * separate instances of this class see each other's writes.
     */
    private SharedPreferences sharedPrefs;

    public ElrenoSettings(Context context) {
        // Fails at construction on a null context instead of at the first preference access.
        if(context == null) {
            throw new NullPointerException("Context is null.");
        }
        // MODE_PRIVATE limits the file to this app.
        sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void clear() {
        // String keys are overwritten with empty strings rather than removed, so their getters
        // return the same empty values as when unset.
        setActiveFanId("");
        setActiveFanAuthToken("");
        // Null stores an empty string, which getPassiveFan reads back as null.
        setPassiveFan(null);
        setVenue(null);
        setTwitterAccessToken("");
        setTwitterSecretToken("");
        setTwitterUserId(0);
        setApplicationFirstLaunch(true);
        setFlashMode("");
        setAutoCheckInDismissedPrompt(false);
    }

    /**
     * @return Fan360 content host url or the default host if it could not be found
     */
    public String getFan360ContentURL() {
        return sharedPrefs.getString(KEY_FAN360_CONTENT_HOST_URL, DEFAULT_FAN360_CONTENT_HOST_URL);
    }

    /**
     * @return Fan360 core host url or the default host if it could not be found
     */
    public String getFan360CoreURL() {
        // Read on each call; the core providers only use a new value when they next build their
        // Retrofit instance.
        return sharedPrefs.getString(KEY_FAN360_HOST_URL, DEFAULT_FAN360_HOST_URL);
    }

    /**
     * @return Fan360 core authentication header or default if it could not be found
     */
    public String getFan360CoreAuthHeader() {
        return sharedPrefs.getString(KEY_FAN360_AUTH_HEADER, DEFAULT_FAN360_CORE_AUTH_HEADER);
    }

    public void setFan360CoreAuthHeader(String authHeader) {
        // Null is ignored and keeps the previous or default value, but an empty string is stored
        // as given.
        if(authHeader == null) {
            return;
        }

        Editor editor = sharedPrefs.edit();
        editor.putString(KEY_FAN360_AUTH_HEADER, authHeader);
        editor.apply();
    }

    /**
     * Persist a Fan360 core url locally for future initialization
     *
     * @param url the url to store locally
     */
    public void setFan360CoreURL(String url) {
        // Null leaves the stored URL unchanged; an empty string is saved as given and would later
        // be returned in place of the default.
        if(url == null) {
            return;
        }

        Editor editor = sharedPrefs.edit();
        editor.putString(KEY_FAN360_HOST_URL, url);
        editor.apply();
    }

    /**
     * Persist a Fan360 content url locally for future initialization
     *
     * @param url the url to store locally
     */
    public void setFan360ContentURL(String url) {
        if(url == null) {
            return;
        }

        Editor editor = sharedPrefs.edit();
        editor.putString(KEY_FAN360_CONTENT_HOST_URL, url);
        editor.apply();
    }

    public String getFan360ApiVersionHeader() {
        return sharedPrefs.getString(KEY_FAN360_API_VERSION, DEFAULT_FAN360_API_VERSION);
    }

    public void setFan360ApiVersionHeader(String version) {
        // Unlike the URL and auth-header setters, an empty string is ignored too, so this method
        // cannot reset the stored version to empty.
        if(TextUtils.isEmpty(version)) {
            return;
        }

        Editor editor = sharedPrefs.edit();
        editor.putString(KEY_FAN360_API_VERSION, version);
        editor.apply();
    }

    /**
     * @return the fan id or empty if not set.
     */
    public String getActiveFanId() {
        return sharedPrefs.getString(KEY_ACTIVE_FAN_ID, "");
    }

    /**
     * Persist the logged in fan locally for future initialization
     *
     * @param fanId logged in fan
     */
    public void setActiveFanId(String fanId) {
        // Null is ignored; clear() erases the id by passing an empty string, which is also the
        // unset default.
        if(fanId == null) {
            return;
        }

        Editor editor = sharedPrefs.edit();
        editor.putString(KEY_ACTIVE_FAN_ID, fanId);
        editor.apply();
    }

    public String getActiveFanAuthToken() {
        // An empty result means no token, either unset or erased by clear().
        return sharedPrefs.getString(KEY_ACTIVE_FAN_AUTH_TOKEN, "");
    }

    public void setActiveFanAuthToken(String authToken) {
        if(authToken == null) {
            return;
        }

        Editor editor = sharedPrefs.edit();
        editor.putString(KEY_ACTIVE_FAN_AUTH_TOKEN, authToken);
        editor.apply();
    }

    /**
     * @return a passive fan otherwise the fan is null
     */
    public Fan getPassiveFan() {
        // Nothing stored reads as the empty string; JSON that fails to map onto Fan is swallowed,
        // so both cases return null.
        String result = sharedPrefs.getString(KEY_APP_PASSIVE_FAN, "");
        Fan fan = null;

        if(!result.isEmpty()) {
            try {
                fan = JacksonUtil.fromJson(result, Fan.class);
            } catch (Exception ignored) {
            }
        }

        return fan;
    }

    /**
     * Persist the passive fan locally for future initialization
     *
     * @param fan the passive fan
     */
    public void setPassiveFan(Fan fan) {
        // If serialization throws, the empty string is still written, so a failed save also erases
        // any previously stored fan.
        String data = "";

        if(fan != null) {
            try {
                data = JacksonUtil.toJson(fan);
            } catch(Exception ignore) { }
        }

        Editor editor = sharedPrefs.edit();
        editor.putString(KEY_APP_PASSIVE_FAN, data);
        editor.apply();
    }

    /**
     * @return the stored venue or null
     */
    public Venue getVenue() {
        String result = sharedPrefs.getString(KEY_APP_VENUE, "");
        Venue venue = null;

        // Same scheme as the passive fan: an empty or unparseable value returns null.
        if(!result.isEmpty()) {
            try {
                venue = JacksonUtil.fromJson(result, Venue.class);
            } catch(Exception ignore) { }
        }

        return venue;
    }

    /**
     * Persists the venue locally for future reference
     *
     * @param venue The venue to store
     */
    public void setVenue(Venue venue) {
        // Null, or a serialization failure, stores the empty string, which getVenue reads back as
        // null.
        String data = "";

        if(venue != null) {
            try {
                data = JacksonUtil.toJson(venue);
            } catch(Exception ignore) { }
        }

        Editor editor = sharedPrefs.edit();
        editor.putString(KEY_APP_VENUE, data);
        editor.apply();
    }

    public String getTwitterAccessToken() {
        return sharedPrefs.getString(KEY_TWITTER_ACCESS_TOKEN, "");
    }

    public void setTwitterAccessToken(String accessToken) {
        if(accessToken == null) {
            return;
        }

        Editor editor = sharedPrefs.edit();
        editor.putString(KEY_TWITTER_ACCESS_TOKEN, accessToken);
        editor.apply();
    }

    public String getTwitterSecretToken() {
        return sharedPrefs.getString(KEY_TWITTER_SECRET_TOKEN, "");
    }

    public void setTwitterSecretToken(String secretToken) {
        if(secretToken == null) {
            return;
        }

        Editor editor = sharedPrefs.edit();
        editor.putString(KEY_TWITTER_SECRET_TOKEN, secretToken);
        editor.apply();
    }

    public long getTwitterUserId() {
        // 0 is both the unset default and the value clear() writes.
        return sharedPrefs.getLong(KEY_TWITTER_USER_ID, 0L);
    }

    public void setTwitterUserId(long accessToken) {
        Editor editor = sharedPrefs.edit();
        editor.putLong(KEY_TWITTER_USER_ID, accessToken);
        editor.apply();
    }

    /**
     * Tells an unset preference apart from a stored false, which getSVMIgnoreWifi cannot do
     * because it defaults to false.
     */
    public boolean containsSVMIgnoreWifi() {
        return sharedPrefs.contains(KEY_SVM_IGNORE_WIFI);
    }

    public boolean getSVMIgnoreWifi() {
        return sharedPrefs.getBoolean(KEY_SVM_IGNORE_WIFI, false);
    }

    public void setSVMIgnoreWifi(boolean ignoreWifi) {

        Editor editor = sharedPrefs.edit();
        editor.putBoolean(KEY_SVM_IGNORE_WIFI, ignoreWifi);
        editor.apply();
    }

    public boolean hasStatsEventsBack(){
        // True for any non-zero count, negatives included; an unset key reads as 0 and gives
        // false.
        return getNumberOfStatsEventsBack() != 0;
    }

    public void setNumberOfStatsEventBack(int stats){
        Editor editor = sharedPrefs.edit();
        editor.putInt(KEY_STATS_TIME_TRAVEL_BACK, stats);
        editor.apply();
    }

    public int getNumberOfStatsEventsBack(){
        return sharedPrefs.getInt(KEY_STATS_TIME_TRAVEL_BACK, 0);
    }

    /**
     * Derives the picture path from the stored or default core URL on each call.
     */
    public String getFan360PictureURL(){
        // picture path lives on the same host as the Fan360 core url
        URL fan360URL;
        try {
            fan360URL = new URL(getFan360CoreURL());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A core URL that does not parse returns null after the stack trace is printed.
            return null;
        }
        // Only the host is kept: a core URL with scheme https, host h, port 8443 and path /api
        // gives "h/p/", with no scheme, port or path.
        return fan360URL.getHost() + "/p/";
    }

    /**
     * Same contains/get pair as the wifi flag, for telling unset apart from false.
     */
    public boolean containsMediaIgnoreLocation(){
        return sharedPrefs.contains(KEY_MEDIA_IGNORE_LOCATION);
    }

    public boolean getMediaIgnoreLocation(){
        return sharedPrefs.getBoolean(KEY_MEDIA_IGNORE_LOCATION, false);
    }

    public void setMediaIgnoreLocation(boolean ignoreLocation){
        Editor editor = sharedPrefs.edit();
        editor.putBoolean(KEY_MEDIA_IGNORE_LOCATION, ignoreLocation);
        editor.apply();
    }

    /**
     * Same contains/get pair again, for the broadcast-time flag.
     */
    public boolean containsMediaIgnoreBroadcastTime(){
        return sharedPrefs.contains(KEY_MEDIA_IGNORE_BROADCAST);
    }

    public boolean getMediaIgnoreBroadcastTime(){
        return sharedPrefs.getBoolean(KEY_MEDIA_IGNORE_BROADCAST, false);
    }

    public void setMediaIgnoreBroadcastTime(boolean ignoreBroadcast){
        Editor editor = sharedPrefs.edit();
        editor.putBoolean(KEY_MEDIA_IGNORE_BROADCAST, ignoreBroadcast);
        editor.apply();
    }

    public boolean hasStatsEventsForward(){
        // Same rule as the backward count: any non-zero value, including a negative one, counts as
        // set.
        return getNumberOfStatsEventsForward() != 0;
    }

    public void setNumberOfStatsEventsForward(int stats){
        Editor editor = sharedPrefs.edit();
        editor.putInt(KEY_STATS_TIME_TRAVEL_FORWARD, stats);
        editor.apply();
    }

    public int getNumberOfStatsEventsForward(){
        return sharedPrefs.getInt(KEY_STATS_TIME_TRAVEL_FORWARD, 0);
    }

    public boolean isApplicationFirstLaunch(){
        // Defaults to true, so a store with no value reports a first launch; clear() also sets it
        // back to true.
        return sharedPrefs.getBoolean(KEY_APP_FIRST_LAUNCH, true);
    }

    public void setApplicationFirstLaunch(boolean firstLaunch){
        Editor editor = sharedPrefs.edit();
        editor.putBoolean(KEY_APP_FIRST_LAUNCH, firstLaunch);
        editor.apply();
    }

    /**
     * Null reaches putString, which removes the key, and getPushRegistrationId then returns the
     * empty default.
     */
    public void setPushRegistrationId(String registrationId){

        Editor editor = sharedPrefs.edit();
        editor.putString(KEY_GCM_REGISTRATION_ID, registrationId);
        editor.apply();
    }

    public String getPushRegistrationId(){
        return sharedPrefs.getString(KEY_GCM_REGISTRATION_ID, "");
    }

    public void updatePushRegistrationVersion(){
        Editor editor = sharedPrefs.edit();
        // Records the version ElrenoProxy reports at the moment of the call; the empty string is
        // both the unset value and what clearPushRegistrationVersion writes.
        editor.putString(KEY_GCM_REGISTRATION_VERSION, ElrenoProxy.getInstance().getCurrentVersion());
        editor.apply();
    }

    public String getPushRegistrationVersion(){
        return sharedPrefs.getString(KEY_GCM_REGISTRATION_VERSION, "");
    }

    public boolean hasAnsweredPushSettings(){
        return sharedPrefs.getBoolean(KEY_PUSH_SETTINGS_ANSWERED, false);
    }

    /**
     * Only ever writes true; neither this class nor clear() sets it back to false.
     */
    public void setAnsweredPushSettings(){
        Editor editor = sharedPrefs.edit();
        editor.putBoolean(KEY_PUSH_SETTINGS_ANSWERED, true);
        editor.apply();
    }

    public boolean hasOptedOutPush(){
        return sharedPrefs.getBoolean(KEY_PUSH_OPT_OUT, false);
    }

    public void setOptedOutPush(boolean optedOut){
        Editor editor = sharedPrefs.edit();
        editor.putBoolean(KEY_PUSH_OPT_OUT, optedOut);
        editor.apply();
    }

    public void clearPushRegistrationVersion(){
        Editor editor = sharedPrefs.edit();
        editor.putString(KEY_GCM_REGISTRATION_VERSION, "");
        editor.apply();
    }

    public boolean hasDefaultOrg(){
        // False both when the key is unset and when an empty string is stored.
        return !TextUtils.isEmpty(getDefaultOrg());
    }

    public String getDefaultOrg(){
        return sharedPrefs.getString(KEY_DEFAULT_ORG, "");
    }

    public void setDefaultOrg(String org){
        Editor editor = sharedPrefs.edit();
        // Upper-cased with the US locale so the result does not depend on device locale rules,
        // e.g. "abc" is saved as "ABC"; a null org throws NullPointerException before anything is
        // written.
        editor.putString(KEY_DEFAULT_ORG, org.toUpperCase(Locale.US));
        editor.apply();
    }

    public boolean hasAcceptedTerms(){
        return sharedPrefs.getBoolean(KEY_TERMS_ACCEPTED, false);
    }

    public void setHasAcceptedTerms(boolean dismissed){
        Editor editor = sharedPrefs.edit();
        editor.putBoolean(KEY_TERMS_ACCEPTED, dismissed);
        editor.apply();
    }

    /**
     * Persist the flash mode being used on the device.
     *
     * @param flashMode the flash mode to store
     */
    public void setFlashMode(String flashMode) {
        // Null removes the key, and the getter then returns the empty default, which is also what
        // clear() writes.
        Editor editor = sharedPrefs.edit();
        editor.putString(KEY_FLASH_MODE, flashMode);
        editor.apply();
    }

    /**
     * @return the last flash mode being used by the device.
     */
    public String getFlashMode() {
        return sharedPrefs.getString(KEY_FLASH_MODE, "");
    }

    public boolean isFirstTimeFanCamOverlay() {
        // Defaults to true, so the overlay counts as first time until it is explicitly set to
        // false; clear() does not reset it.
        return sharedPrefs.getBoolean(KEY_FIRST_TIME_FANCAM_OVERLAY, true);
    }

    public void setFirstTimeFanCamOverlay(boolean value){
        Editor editor = sharedPrefs.edit();
        editor.putBoolean(KEY_FIRST_TIME_FANCAM_OVERLAY, value);
        editor.apply();
    }

    public boolean isFirstTimeFanCamInstructions() {
        // Same default-true rule as the overlay flag, stored under its own key.
        return sharedPrefs.getBoolean(KEY_FIRST_TIME_FANCAM_INSTRUCTIONS, true);
    }

    public void setFirstTimeFanCamInstruction(boolean firstTimeDOneFancamInstruction) {
        Editor editor = sharedPrefs.edit();
        editor.putBoolean(KEY_FIRST_TIME_FANCAM_INSTRUCTIONS, firstTimeDOneFancamInstruction);
        editor.apply();
    }

    public void setForceFancam(boolean force){
        Editor editor = sharedPrefs.edit();
        editor.putBoolean(KEY_FANCAM_FORCE_ON, force);
        editor.apply();
    }
    public boolean getFancamForcedOn(){
        // Defaults to false and is not reset by clear().
        return sharedPrefs.getBoolean(KEY_FANCAM_FORCE_ON, false);
    }

    public void setShowDebugMessages(boolean showDebugMessages){
        Editor editor = sharedPrefs.edit();
        editor.putBoolean(KEY_SHOW_DEBUG_MESSAGES, showDebugMessages);
        editor.apply();
    }

    public boolean getShowDebugMessages(){
        boolean showDebugMessages;
        // The default is true only when the build-environment value equals 1; a value stored
        // through setShowDebugMessages overrides it either way.
        if (ElrenoConfig.retrieveAppBuildEnvironment() == 1) {
            showDebugMessages = true;
        } else {
            showDebugMessages = false;
        }
        return sharedPrefs.getBoolean(KEY_SHOW_DEBUG_MESSAGES, showDebugMessages);
    }

    public void setUseHttpLogging(boolean useHttpLogging){
        Editor editor = sharedPrefs.edit();
        editor.putBoolean(KEY_USE_HTTP_LOGGING, useHttpLogging);
        editor.apply();
    }

    public boolean getUseHttpLogging(){
        boolean useHttpLogging;
        // Same rule as the debug messages; initRetrofit reads this once per build, so toggling it
        // only affects clients built afterwards.
        if (ElrenoConfig.retrieveAppBuildEnvironment() == 1) {
            useHttpLogging = true;
        } else {
            useHttpLogging = false;
        }
        return sharedPrefs.getBoolean(KEY_USE_HTTP_LOGGING, useHttpLogging);
    }

    public void setLightUpActivityWarningPrompt(boolean shown) {
        Editor editor = sharedPrefs.edit();
        editor.putBoolean(KEY_LIGHT_UP_WARNING, shown);
        editor.apply();
    }

    public boolean getLightUpActivityWarningPrompt(){
        // Defaults to false and is left unchanged by clear().
        return sharedPrefs.getBoolean(KEY_LIGHT_UP_WARNING, false);
    }

    public void setAutoCheckInDismissedPrompt(boolean dismissed) {
        // clear() writes false here, so the dismissed state does not survive a reset.
        Editor editor = sharedPrefs.edit();
        editor.putBoolean(KEY_AUTO_CHECK_IN, dismissed);
        editor.apply();
    }

    public boolean getAutoCheckInDismissedPrompt(){
        return sharedPrefs.getBoolean(KEY_AUTO_CHECK_IN, false);
    }
}
