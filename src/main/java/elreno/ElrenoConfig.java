/*
 * Supplies app configuration from two sources: branded resources looked up by name through
 * ResourceUtil, and public static fields of the app's BuildConfig class read by reflection. Keys
 * come from ResourceConstants, and each enum key becomes a field name through toString. Required
 * string and array lookups turn any reflection failure into a RuntimeException. Optional strings,
 * booleans and the environment fall back to null, false and 1. Environment-dependent URLs and
 * headers pass the environment integer to EnvironmentUtils, and color and name lookups use the
 * application context held by ElrenoProxy.
 */
package elreno;

import android.content.Context;

import com.melrera.elreno.core.R;

import java.lang.reflect.Field;

import elreno.util.EnvironmentUtils;
import elreno.util.LocalizedStringUtil;
import elreno.util.ResourceUtil;

/** Class resposible for app specific configuration of elreno changes driven via BuildConfig */
public final class ElrenoConfig
{
  /** Key for accessing our environment in the app's BuildConfig. */
  private static final String ENVIRONMENT_KEY = "ENVIRONMENT";

  private ElrenoConfig()
  {

  }

  // Core URLs

  public static String fan360DevCoreUrl()
  {
    // Each core URL is a branded string resource looked up by name, independent of the build
    // environment.
    return ResourceUtil.getBrandedStringByName(ResourceConstants.Strings.CORE_DEV_URL);
  }

  public static String fan360QACoreUrl()
  {
    return ResourceUtil.getBrandedStringByName(ResourceConstants.Strings.CORE_QA_URL);
  }

  public static String fan360PreprodCoreUrl()
  {
    return ResourceUtil.getBrandedStringByName(ResourceConstants.Strings.CORE_PREPROD_URL);
  }

  public static String fan360ProdCoreUrl()
  {
    return ResourceUtil.getBrandedStringByName(ResourceConstants.Strings.CORE_PROD_URL);
  }

  public static String fan360ProdAuthenticationHeader()
  {
    // A required lookup: it throws a RuntimeException if BuildConfig lacks the field or the field
    // is not a String.
    return retrieveRequiredAppBuildString(ResourceConstants.ConfigConstants.PROD_KEY);
  }

  public static String fan360DevAuthenticationHeader()
  {
    return retrieveRequiredAppBuildString(ResourceConstants.ConfigConstants.DEV_KEY);
  }

  public static String fan360CoreUrl()
  {
    // The environment is read from BuildConfig again on every call rather than cached; when it
    // cannot be read, EnvironmentUtils receives 1.
    return EnvironmentUtils.getCoreUrlForType(retrieveAppBuildEnvironment());
  }

  public static String fan360CoreAuthenticationHeader()
  {
    return EnvironmentUtils.getAuthHeaderForType(retrieveAppBuildEnvironment());
  }

  public static String fan360ContentUrl()
  {
    // This is plain concatenation, so a core URL that ends in a slash gains an api/ path segment;
    // without the slash, api/ is glued onto the last path segment.
    return fan360CoreUrl() + "api/";
  }

  public static String fan360NHLWebStatsUrl()
  {
    return EnvironmentUtils.getNHLWebStatsUrlForType(retrieveAppBuildEnvironment());
  }

  public static String organizationMnemonic()
  {
    return retrieveRequiredAppBuildString(ResourceConstants.ConfigConstants.CLIENT_MNEMONIC);
  }

  public static boolean hasMultisport()
  {
    // Unlike hasGeofenceReporting, a missing or unreadable field gives false here rather than an
    // exception.
    return retrieveAppBuildBoolean(ResourceConstants.ConfigConstants.IS_MULTISPORT);
  }

  /**
   * Used internally to decide whether geofence reporting is enabled.
   *
   * @return A boolean to decide whether we should be allowed to enable geofence reporting
   */
  public static boolean hasGeofenceReporting()
  {
    // Boolean.valueOf gives true only for the text true in any letter case; a missing field throws
    // instead of returning false.
    return Boolean.valueOf(retrieveRequiredAppBuildString(ResourceConstants.ConfigConstants.GEOFENCE_REPORTING_ON));
  }

  public static String getBaseDeepLinkScheme()
  {
    return retrieveRequiredAppBuildString(ResourceConstants.ConfigConstants.DEEP_LINK_SCHEMA);
  }

  public static String getAuthenticatedDeepLinkScheme()
  {
    return retrieveRequiredAppBuildString(ResourceConstants.ConfigConstants.INTERNAL_DEEP_LINK_SCHEMA);
  }

  public static String fan360ApiVersionHeader()
  {
    // Taken from the core module's own string resource, not from BuildConfig or the branded
    // resources.
    return LocalizedStringUtil.getStringResource(R.string.elreno_api_version);
  }

  public static String getIncludedSDKs()
  {
    // Joins the SDK names with commas and no spaces, so {a, b, c} gives a,b,c; a null or empty
    // array gives an empty string.
    String sdk = "";
    // appSdks throws when the field is missing, so the null check only covers a field whose value
    // is null.
    final String[] sdks = appSdks();

    if (sdks != null)
    {
      for (String s : sdks)
      {
        sdk += sdk.length() > 0 ? "," + s : s;
      }
    }

    return sdk;
  }

  // Social

  public static String twitterConsumerKey()
  {
    return retrieveRequiredAppBuildString(ResourceConstants.ConfigConstants.TWITTER_CONSUMER_KEY);
  }

  public static String twitterConsumerSecret()
  {
    return retrieveRequiredAppBuildString(ResourceConstants.ConfigConstants.TWITTER_CONSUMER_SECRET);
  }

  public static String twitterCallbackUrl()
  {
    return retrieveRequiredAppBuildString(ResourceConstants.ConfigConstants.TWITTER_CALLBACK_URL);
  }

  public static String googleServerClientId()
  {
    return retrieveRequiredAppBuildString(ResourceConstants.ConfigConstants.GOOGLE_SERVER_CLIENT_ID);
  }

  public static String gcmSenderId()
  {
    // An optional lookup: it returns null instead of throwing when the field is missing or is not
    // a String.
    return retrieveOptionalAppBuildString(ResourceConstants.ConfigConstants.GCM_SENDER);
  }

  public static String[] facebookPermissions()
  {
    return retrieveAppBuildArray(ResourceConstants.ConfigConstants.FACEBOOK_PERMISSIONS);
  }

  public static String[] appSdks()
  {
    return retrieveAppBuildArray(ResourceConstants.ConfigConstants.APP_SDKS);
  }

  // Colors

  public static int callToActionColor()
  {
    // Each call-to-action color falls back to the given opaque ARGB value when the branded color
    // cannot be resolved.
    return getColorResourceWithError(ResourceConstants.Colors.CTA_COLOR, 0xFFFF00FF); // Bright pink
  }

  public static int callToActionDark()
  {
    return getColorResourceWithError(ResourceConstants.Colors.CTA_DARK, 0xFFFFFF00); // Yellow
  }

  public static int callToActionHighlight()
  {
    return getColorResourceWithError(ResourceConstants.Colors.CTA_HIGHLIGHT, 0xFF00FFFF); // Cyan
  }

  public static int callToActionFullHighlight()
  {
    return getColorResourceWithError(ResourceConstants.Colors.CTA_FULL_HIGHLIGHT, 0xFF00FFFF); // Cyan
  }

  private static int getColorResourceWithError(String name, int defaultValue)
  {
    int resource = getResourceWithError(name, ResourceUtil.ResourceType.COLOR);
    // The default is kept when the resource id is 0 or the proxy returns a null context, so a
    // color is returned in either case.
    int color = defaultValue;

    Context context = ElrenoProxy.getInstance().getApplicationContext();
    if (resource != 0 && context != null)
    {
      color = context.getResources().getColor(resource);
    }

    return color;
  }

  // Strings

  public static String appName()
  {
    // Fallback name, used when no branded app_name string resolves or the proxy returns a null
    // context.
    String appName = "elreno";

    int resId = getResourceWithError(ResourceConstants.Strings.APP_NAME, ResourceUtil.ResourceType.STRING);
    Context context = ElrenoProxy.getInstance().getApplicationContext();
    if (resId != 0 && context != null)
    {
      appName = context.getResources().getString(resId);
    }

    return appName;
  }

  // Drawables

  public static int startupLogo()
  {
    // Drawable getters return the id from ResourceUtil unchanged, with no fallback; elsewhere in
    // this class an id of 0 is treated as absent.
    return getDrawableResourceWithError(ResourceConstants.Drawables.STARTUP_LOGO);
  }

  public static int placeholderImage()
  {
    return getDrawableResourceWithError(ResourceConstants.Drawables.PLACEHOLDER_IMAGE);
  }

  public static int appIcon()
  {
    return getDrawableResourceWithError(ResourceConstants.Drawables.APP_ICON);
  }

  public static int actionBarBackground()
  {
    return getDrawableResourceWithError(ResourceConstants.Drawables.ACTION_BAR_BACKGROUND);
  }

  public static int connectBackground()
  {
    return getDrawableResourceWithError(ResourceConstants.Drawables.CONNECT_BACKGROUND);
  }

  private static int getDrawableResourceWithError(String name)
  {
    return getResourceWithError(name, ResourceUtil.ResourceType.DRAWABLE);
  }

  private static int getResourceWithError(String name, ResourceUtil.ResourceType type)
  {
    int resource = ResourceUtil.getBrandedResourceIdByName(name, type);

    Context context = ElrenoProxy.getInstance().getApplicationContext();
    if (resource != 0 && context != null)
    {
      return resource;
    }

    return resource;
  }

  // Resource String utils

  private static String[] retrieveAppBuildArray(ResourceConstants.ConfigConstants key)
  {
    String[] result = null;

    try
    {
      // The unchecked cast is checked on this assignment, so a field of another type raises
      // ClassCastException here. Like a missing class or field, it is rethrown wrapped in a
      // RuntimeException.
      result = retrieveAppBuildConfigInternal(key.toString(), String[].class);
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }

    return result;
  }

  private static String retrieveRequiredAppBuildString(ResourceConstants.ConfigConstants key)
  {
    String result = null;

    try
    {
      result = retrieveAppBuildConfigInternal(key.toString(), String.class);
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }

    return result;
  }

  private static boolean retrieveAppBuildBoolean(ResourceConstants.ConfigConstants key)
  {
    boolean result = false;

    try
    {
      // Any failure leaves the result false, including a missing field or one whose value is not a
      // String, such as a boolean field.
      String value = retrieveAppBuildConfigInternal(key.toString(), String.class);

      if (value != null)
      {
        result = Boolean.valueOf(value);
      }
    }
    catch (Exception ignored) {
    }

    return result;
  }

  /**
   * Finds the named public field on the app's BuildConfig class, inherited fields included, and
   * reads it with a null receiver, which works only for static fields. The cast to T is unchecked,
   * so a type mismatch surfaces in the caller's assignment rather than here.
   */
  private static <T> T retrieveAppBuildConfigInternal(String key, Class<T> typeClass) throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException
  {
    T result;
    // The class is resolved by a fixed name at run time, so this module needs no compile-time
    // reference to the app's BuildConfig.
    Class<?> buildCfg = Class.forName("com.melrera.app.BuildConfig");

    Field field = buildCfg.getField(key);
    result = (T) field.get(null);

    return result;
  }

  private static String retrieveOptionalAppBuildString(ResourceConstants.ConfigConstants key)
  {
    String result = null;

    try
    {
      result = retrieveAppBuildConfigInternal(key.toString(), String.class);
    }
    catch (Exception ignored)
    {
    }

    return result;
  }

  public static Integer retrieveAppBuildEnvironment()
  {
    Integer result;

    try
    {
      // A missing class or field, or a value that is not an Integer, falls into the catch and
      // yields 1.
      result = retrieveAppBuildConfigInternal(ENVIRONMENT_KEY, Integer.class);
    }
    catch (Exception e)
    {
      // The environment has not been found, fall back to the default type.
      result = 1;
    }

    return result;
  }
}
