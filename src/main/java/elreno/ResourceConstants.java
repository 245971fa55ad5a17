/*
 * Holds the names used to look up configuration. The string constants are resource names resolved
 * through ResourceUtil, and the ConfigConstants enum names the public static fields that
 * ElrenoConfig reads from the app's BuildConfig.
 */
package elreno;

public class ResourceConstants
{
  public static final class Strings
  {
    public static final String CORE_QA_URL = "fan360_qa_core_url";
    public static final String CORE_PREPROD_URL = "fan360_preprod_core_url";
    public static final String CORE_PROD_URL = "fan360_prod_core_url";
    public static final String CORE_DEV_URL = "fan360_dev02_core_url";
    public static final String FANCAM_SEND_TEAM = "fancam_send_team";
    public static final String APP_NAME = "app_name";
    public static final String TEAM_NAME = "team_name";
    public static final String TERMS_HEADER_TEXT = "terms_header_text";
    public static final String SKIP_HEADER_TEXT = "skip_header_text";
    public static final String SKIP_BODY_TEXT = "skip_body_text";
    public static final String TEAM_APP_STRING = "team_app_string";
    /**
     * Ends with an underscore, so it is a prefix rather than a complete resource name.
     */
    public static final String INTO_DESCRIPTION_BASE = "intro_description_";
  }

  /**
   * Color resource names. ElrenoConfig falls back to fixed colors when one cannot be found.
   */
  public static final class Colors
  {
    public static final String CTA_COLOR = "call_to_action_color";
    public static final String CTA_DARK = "call_to_action_dark";
    public static final String CTA_HIGHLIGHT = "call_to_action_highlight";
    public static final String CTA_FULL_HIGHLIGHT = "call_to_action_full_highlight";
  }

  public static final class Drawables
  {
    public static final String STARTUP_LOGO = "startup_logo";
    public static final String PLACEHOLDER_IMAGE = "brand_placeholder_image";
    public static final String APP_ICON = "app_icon";
    public static final String ACTION_BAR_BACKGROUND = "action_bar_background";
    public static final String CONNECT_BACKGROUND = "connect_background";
  }

  /**
   * Resource names for ticketing and other service credentials; ElrenoConfig reads none of them.
   */
  public static final class Ticketmaster
  {
    public static final String TICKETMASTER_API_KEY = "ticketmaster_api_key";
    public static final String TICKETMASTER_CLIENT_IDENTIFIER = "ticketmaster_client_identifier";
  }

  public static final class Airservice
  {
    public static final String AIRSERVICE_APP_CODE = "airservice_app_code";
    public static final String AIRSERVICE_APP_COLLECTION = "airservice_app_collection";
    public static final String AIRSERVICE_CLIENT_ID = "airservice_client_id";
    public static final String AIRSERVICE_CLIENT_SECRET = "airservice_client_secret";
  }

  /**
   * ElrenoConfig turns each constant into a field name with toString, so each name must match a
   * BuildConfig field exactly, letter case included. Renaming a constant changes which field is
   * read.
   */
  public enum ConfigConstants
  {
    APP_SDKS,
    FACEBOOK_PERMISSIONS,
    GCM_SENDER,
    GOOGLE_SERVER_CLIENT_ID,
    TWITTER_CALLBACK_URL,
    TWITTER_CONSUMER_SECRET,
    TWITTER_CONSUMER_KEY,
    INTERNAL_DEEP_LINK_SCHEMA,
    DEEP_LINK_SCHEMA,
    /**
     * Read as a String and parsed with Boolean.valueOf, so the field must hold text such as true,
     * not a boolean value.
     */
    GEOFENCE_REPORTING_ON,
    CLIENT_MNEMONIC,
    /**
     * PROD_KEY and DEV_KEY supply the production and development authentication headers.
     */
    PROD_KEY,
    DEV_KEY,
    IS_MULTISPORT,
  }


}
