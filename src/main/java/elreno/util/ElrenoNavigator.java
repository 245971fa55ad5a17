package elreno.util;

import static android.content.Intent.ACTION_DIAL;
import static android.content.Intent.ACTION_VIEW;
import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP;
import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;
import static android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP;
import static com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadataType.ANDROID_DEEP_LINK;
import static com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadataType.ANDROID_STORE_LINK;
import static com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadataType.ANDROID_TARGET_PACKAGE;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadata;
import com.melrera.elreno.fan360.config.viewDescriptor.NavigableDescriptor;

import java.util.List;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.module.ElrenoActivity;
import elreno.module.auth.LogInSignInLandingActivity;

public class ElrenoNavigator {
  public static final String FROM_APP = "cameFromApp";

  public static boolean isValidInternalNavigation(String navigationValue) {
    // Null and empty values both return false.
    if (!TextUtils.isEmpty(navigationValue)) {
      try {
        Uri.parse(navigationValue);
        return true;
      } catch (Exception e) {
        return false;
      }
    }
    return false;
  }

  /**
   * Generates an intent based on the navigation type, navigation value, and metadata.
   * For the INTERNAL_URL type, the generated intent is additionally passed through
   * {@link #getAuthenticatedIntent(Context, Intent)}.
   *
   * @param context
   * @param descriptor - {@link NavigableDescriptor}
   * @return An {@link Intent} based on the {@link NavigableDescriptor} values.
   */
  public static Intent generateAuthenticatedIntent(Context context, NavigableDescriptor descriptor) {
    Intent intent = generateIntent(context, descriptor);
    if (intent == null || descriptor.navigationType == null) return intent;

    // Only INTERNAL_URL passes through the authentication check. Other types are returned as
    // generated.
    switch (descriptor.navigationType) {
      case INTERNAL_URL:
        // Since we are navigating internally, the target may require authentication.
        intent = getAuthenticatedIntent(context, intent);
        break;
    }
    return intent;
  }

  /**
   * Generates an intent based on the navigation type, navigation value, and metadata.
   * For the INTERNAL_URL type, this assumes the user wants to navigate into the app
   * using the deep link scheme.
   *
   * @param context
   * @param descriptor - {@link NavigableDescriptor}
   * @return An {@link Intent} based on the {@link NavigableDescriptor} values, or null.
   */
  public static Intent generateIntent(Context context, NavigableDescriptor descriptor) {
    Intent intent = null;
    if (descriptor == null || descriptor.navigationType == null) return intent;
    switch (descriptor.navigationType) {
      case INTERNAL_URL:
        intent = generateInternalNavigationIntent(context, descriptor.navigationValue);
        break;
      case EXTERNAL_URL:
        intent = new Intent(ACTION_VIEW);
        intent.setData(Uri.parse(descriptor.navigationValue));
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        break;
      // Unlike the other URL types, this intent gets no NEW_TASK flag.
      case EMAIL_URL:
        intent = new Intent(ACTION_VIEW, Uri.parse(descriptor.navigationValue));
        break;
      case PHONE_URL:
        intent = new Intent(ACTION_DIAL);
        intent.setData(Uri.parse(descriptor.navigationValue));
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        break;
      case SMS_URL:
        intent = new Intent(ACTION_VIEW);
        intent.setData(Uri.parse(descriptor.navigationValue));
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        break;
      case EXTERNAL_DEEP_LINK:
        intent = getExternalDeepLinkIntent(descriptor, context);
        break;
    }
    // Null when the descriptor, its type, or an unlisted type gives nothing to build.
    return intent;
  }

  /**
   * Get the {@link android.view.View.OnClickListener} that allows for internal deep-linking.
   *
   * @param context
   * @param given
   * @return A listener that when clicked supports internal deep-linking.
   */
  public static View.OnClickListener generateInternalNavigation(final Context context, final String given) {
    return new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        navigateInternally(context, generateInternalNavigationIntent(context, given));
      }
    };
  }

  /**
   * Starts the given intent after passing it through
   * {@link #getAuthenticatedIntent(Context, Intent)}. Falls back to the
   * home intent if no activity can handle it.
   *
   * @param context
   * @param intent
   */
  public static void navigateInternally(final Context context, Intent intent) {
    try {
      intent = getAuthenticatedIntent(context, intent);
      if (context instanceof Activity) {
        ((Activity) context).startActivityForResult(intent, ElrenoActivity.ELRENO_INTENRAL_REQUEST);
      } else {
        context.startActivity(intent);
      }
    } catch (ActivityNotFoundException e) {
      // Only ActivityNotFoundException is caught. An unresolvable target lands on home instead of
      // crashing.
      context.startActivity(getHomeIntent(context));
    }
  }

  /**
   * Generates a view {@link Intent} for the given uri, targeted at the current app.
   * Should only be used when the link is expected to navigate internally.
   *
   * @param context
   * @param path
   * @return
   */
  public static Intent generateInternalNavigationIntent(Context context, String path) {
    // Internal navigation
    Intent intent = new Intent(ACTION_VIEW);
    intent.setData(Uri.parse(path));
    // The extra is set only while an app activity is visible, so receivers can tell in-app taps
    // apart from links from outside.
    if (ElrenoProxy.getInstance().isActivityVisible()) {
      intent.putExtra(FROM_APP, true);
    }
    return updateIntentTargetToCurrentApp(context, intent);
  }

  public static Intent updateIntentTargetToCurrentApp(Context context, Intent intent) {
    // Ensures that you navigate internally (so long as scheme is registered within the
    // app and that scheme is duplicated for other apps.)
    List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
    // If several activities in this package match, the last one in the list wins. If none match,
    // the intent stays implicit and any app may handle it.
    for (ResolveInfo info : resolveInfos) {
      String packageName = info.activityInfo.packageName;
      if (packageName.equals(context.getPackageName())) {
        intent.setPackage(info.activityInfo.packageName);
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
      }
    }
    return intent;
  }

  /**
   * Will return a home-bound intent using the authenticated deep link scheme.
   *
   * @param context
   * @return
   */
  public static Intent getHomeIntent(final Context context) {
    Intent nextIntent = new Intent(ACTION_VIEW, Uri.parse(ElrenoConfig.getAuthenticatedDeepLinkScheme() + "://home"));
    // CLEAR_TOP with SINGLE_TOP reuses an existing home instance and pops everything above it
    // instead of stacking a new one.
    nextIntent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP);
    return updateIntentTargetToCurrentApp(context, nextIntent);
  }

  /**
   * Uses {@link ElrenoConfig#getBaseDeepLinkScheme()} and the given path
   * to generate a uri for deep linking.
   *
   * @param path
   * @return The deep link uri for the given path.
   */
  public static String getDeepLinkForPath(final String path) {
    return ElrenoConfig.getBaseDeepLinkScheme() + "://" + path;
  }

  /**
   * Generates the required intent for the scheme coming in.
   *
   * @param intent
   * @return
   */
  public static Intent getAuthenticatedIntent(final Context context, Intent intent) {
    Uri data = intent.getData();
    if (data.getScheme() == null) {
      // A path without a scheme is treated as a page within the app's deep link scheme.
      data = Uri.parse(getDeepLinkForPath(data.toString()));
    }
    // Boolean.valueOf is true only for "true" in any case, so a missing or other value never
    // routes to sign-in.
    if (Boolean.valueOf(data.getQueryParameter("requiresAuthentication")) &&
        !ElrenoProxy.getInstance().getAuthenticationManager().isAuthenticated()) {
      String errorMessage = data.getQueryParameter("unauthenticatedMessage");
      // Setup intent to jump to the sign in page.
      Intent signInActivity = new Intent(context, LogInSignInLandingActivity.class);
      // Return to this page after the login.
      signInActivity.putExtra("authDeepLink", data.toString());
      signInActivity.putExtra("SpecialMagicalMessage", errorMessage);
      intent = signInActivity;
    } else {
      // Update the scheme to be that of the new authenticated access scheme.
      // Create the next destination based on the scheme within the data.
      Uri scheme;
      if (!data.getScheme().endsWith("-auth")) {
        // not already suffixed.
        scheme = data.buildUpon().scheme(data.getScheme() + "-auth").build();
      } else {
        scheme = data;
      }
      // The clone keeps the caller's extras and flags, including FROM_APP. The component is
      // cleared so that resolution runs again against the new scheme rather than the old target.
      Intent nextIntent = (Intent) intent.clone();
      nextIntent.setAction(ACTION_VIEW);
      nextIntent.setComponent(null);
      nextIntent.setData(scheme);

      intent = updateIntentTargetToCurrentApp(context, nextIntent);
    }
    return intent;
  }

  private static Intent getExternalDeepLinkIntent(final NavigableDescriptor descriptor,
                                                  final Context context) {
    final PackageManager packageManager = context.getPackageManager();
    // The order is the deep link if some activity resolves it, then the package's launch intent,
    // then the store link.
    DescriptorMetadata deepLink = descriptor.getMetadataforType(ANDROID_DEEP_LINK);
    if (deepLink != null && !TextUtils.isEmpty(deepLink.value)) {
      // They provided a deep link param
      String intentNav = deepLink.value;
      Intent intent = new Intent(ACTION_VIEW);
      intent.setData(Uri.parse(intentNav).normalizeScheme());
      List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
      if(!queryIntentActivities.isEmpty()) {
        return intent;
      }
    }
    DescriptorMetadata targetPackage = descriptor.getMetadataforType(ANDROID_TARGET_PACKAGE);
    if (targetPackage != null && !TextUtils.isEmpty(targetPackage.value)) {
      // They provided a TARGET_PACKAGE metadata param
      Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(targetPackage.value);
      if(launchIntentForPackage != null) {
        return launchIntentForPackage;
      }
    }

    // Neither the deep link nor the target package could be resolved
    DescriptorMetadata storeLink = descriptor.getMetadataforType(ANDROID_STORE_LINK);
    if (storeLink == null) {
      return null;
    }
    // Open play store link
    Intent intent = new Intent(ACTION_VIEW);
    intent.setData(Uri.parse(storeLink.value).normalizeScheme());
    return intent;
  }
  public static void handleGA(NavigableDescriptor descriptor) {
    if(descriptor.ga != null && descriptor.ga.hasValidData()) {
      ElrenoProxy.getInstance()
          .sendGAEvent(descriptor.ga.action, descriptor.ga.category, descriptor.ga.label);
    }
  }
}
