package com.melrera.app;

/** The app's build settings, read by name through reflection in {@link elreno.ElrenoConfig}. */
public final class BuildConfig
{
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.melrera.app";
  public static final String VERSION_NAME = "1.0";

  /** {@link elreno.util.EnvironmentUtils#DEV}: its core URL string points at the backend on this machine. */
  public static final Integer ENVIRONMENT = 1;

  public static final String CLIENT_MNEMONIC = "elreno";
  public static final String DEV_KEY = "elreno-dev-key";
  public static final String PROD_KEY = "elreno-prod-key";
  /** The multisport flavour: "true" when the app is started with -Delreno.multisport=true. */
  public static String IS_MULTISPORT = System.getProperty("elreno.multisport", "false");
  public static final String GEOFENCE_REPORTING_ON = "true";
  public static final String DEEP_LINK_SCHEMA = "elreno";
  public static final String INTERNAL_DEEP_LINK_SCHEMA = "elreno-auth";
  public static final String GCM_SENDER = "100000000001";
  public static final String GOOGLE_SERVER_CLIENT_ID = "elreno-google-client-id";
  public static final String TWITTER_CONSUMER_KEY = "elreno-twitter-key";
  public static final String TWITTER_CONSUMER_SECRET = "elreno-twitter-secret";
  public static final String TWITTER_CALLBACK_URL = "elreno://twitter-callback";
  public static final String[] FACEBOOK_PERMISSIONS = {"public_profile", "email"};
  public static final String[] APP_SDKS = {};
}
