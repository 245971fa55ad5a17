package elreno.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.Locale;

import elreno.ElrenoProxy;
import elreno.domain.DisplayNameProvider;

public final class ResourceUtil {

    /**
     * Enum values that match Android resource types used in getBrandedResourceIdByName method
     */
    public enum ResourceType {
        STRING, BOOL, RAW, DRAWABLE, ARRAY, COLOR
    }

    /**
     * Hide default constructor
     */
    private ResourceUtil() {
    }

    /**
     * Takes a resource name in fully formatted code format, which can point to an element in
     * strings.xml or a class that provides a string value, and returns the actual
     * string value.
     *
     * @param token Name of resource to be looked up.
     * @return String if the resource was found, empty string if a referenced resource was not found,
     * or the token itself if it is not a resource reference.
     */
    public static String getStringByResName(final String token) {
        // token must not be null. The "@string/" and "@provider/" prefixes are cut at the first
        // slash.
        int resStartLoc = token.indexOf("/");

        if (token.startsWith("@string/")) {
            return getStringFromResource(token.substring(resStartLoc + 1));
        } else if (token.startsWith("@provider/")) {
            return getStringFromProvider(token.substring(resStartLoc + 1));
        } else {
            return token;
        }
    }

    /**
     * Takes a resource name in fully formatted code format, and returns its string value as uppercase.
     * This is used for strings that need to be explicitly set to uppercase and cannot be translated.
     *
     * @param token Name of resource to be looked up.
     * @return Uppercase string of the value resolved by getStringByResName.
     */
    public static String getStringByResNameAllCaps(final String token) {
        return LocalizedStringUtil.toUpperCase(getStringByResName(token));
    }

    /**
     * Takes a resource name in fully formatted code format, which can point to an element in
     * drawables directory, and returns resourceId.
     *
     * @param context Context which will used to access the resource directory.
     * @param token   Name of resource to be looked up.
     * @return int ResourceId if the resource was found, 0 otherwise.
     */
    public static int getDrawableIdByResName(Context context, final String token) {

        String resourceName = null;

        // Accepts both "@drawable/logo" and a bare "logo". getIdentifier returns 0 when no such
        // drawable exists.
        if (token.startsWith("@drawable/")) {
            int resStartLoc = token.indexOf("/");
            resourceName = token.substring(resStartLoc + 1);
        } else {
            resourceName = token;
        }

        if (!TextUtils.isEmpty(resourceName)) {
            return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
        } else {
            return 0;
        }
    }

    /**
     * Returns the string for a given name of a non-provider resource.
     *
     * @param token Resource name.
     * @return String or empty string if no resource found.
     */
    public static String getStringFromResource(final String token) {

        // If resource is empty then we will not do anything to try and find it
        if (!TextUtils.isEmpty(token)) {
            // Get the app context so that we can look up the string resource
            Context context = ElrenoProxy.getInstance().getApplicationContext();

            if (context != null) {
                // Try and get the res id
                int resId = context.getResources().getIdentifier(token, "string", context.getPackageName());

                // If the resource is found then return its value
                if (resId != 0) {
                    return context.getResources().getString(resId);
                }
            }
        }
        return "";
    }

    /**
     * Returns the string for a given name of a provider resource.
     *
     * @param providerName provider class name
     * @return String or empty string if no resource found.
     */
    private static String getStringFromProvider(final String providerName) {
        /*If provider can't be found then return an empty string*/

        try {
            // The named class must have a public no-argument constructor and implement
            // DisplayNameProvider. Any failure, including a missing class or a wrong type, yields
            // "".
            return ((DisplayNameProvider) Class.forName(providerName).newInstance()).getDisplayName();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Get branded string from either the brands directory or values directory. If the string exists
     * in both they will use the brands one.
     *
     * @param name Name of string to get.
     * @return Branded string value or null if it was not found.
     */
    @SuppressLint("LocalizeStringValues")
    public static String getBrandedStringByName(final String name) {

        Context context = ElrenoProxy.getInstance().getApplicationContext();
        Resources resources = null;

        if (context != null) {
            resources = context.getResources();
        }

        if (resources != null) {
            // Try and get the id of the branded value
            int resId = resources.getIdentifier((name.startsWith("brand_") ? name : "brand_" + name), "string", context.getPackageName());

            if (resId != 0) {
                // Return the branded value
                return resources.getString(resId);
            } else {
                //Try and get the id of the non branded value
                resId = resources.getIdentifier(
                        (name.startsWith("brand_") ? name.replace("brand_", "") : name), "string", context.getPackageName());

                if (resId != 0) {
                    return resources.getString(resId);
                }
            }
        }
        return null;
    }

    /**
     * Get a branded resource id from either the drawables/raw directory or values directory. If
     * the resource exists in both they will return the branded resource id.
     *
     * @param name ID Name of resource.
     * @param type Resource Type that should match an Android resource qualifier.
     * @return Resource ID
     */
    @SuppressWarnings("DefaultLocale")
    public static int getBrandedResourceIdByName(final String name, ResourceType type) {

        // If no resource type is given then 0 is returned.
        if (type == null) {
            return 0;
        }

        Context context = ElrenoProxy.getInstance().getApplicationContext();
        Resources resources = null;

        if (context != null) {
            resources = context.getResources();
        }

        if (resources != null) {
            // Try and get the id of the branded value
            int resId = resources.getIdentifier("brand_" + name, type.toString().toLowerCase(Locale.US), context.getPackageName());

            if (resId != 0) {
                // Return the branded value
                return resId;
            } else {
                //Try and get the id of the non-branded value
                return resources.getIdentifier(name, type.toString().toLowerCase(Locale.US), context.getPackageName());
            }
        } else {
            return 0;
        }
    }

    /**
     * @param stringVal identifying name of the gallery icon you want to get.
     * @return resource id if the title exists, else 0.
     */
    public static int getGalleryIconFromStringValue(String stringVal) {

        if (!TextUtils.isEmpty(stringVal)) {
            Context context = ElrenoProxy.getInstance().getApplicationContext();
            Resources resources = null;

            if (context != null) {
                resources = context.getResources();
            }

            if (resources != null) {
                // Icons are looked up as "gallery_icon_" plus the value. For example, "map" looks
                // for gallery_icon_map.
                return resources.getIdentifier("gallery_icon_" + stringVal, "drawable", context.getPackageName());
            }
        }

        return 0;
    }

    /**
     * Convenience method for getting a tinted drawable according to a resource name.
     *
     * @param stringVal String used as the gallery icon identifier
     * @param colorStr  Hex string of the color to use as the tint.
     * @return Tinted drawable or null if none exists.
     */
    public static Drawable getColoredDrawable(String stringVal, String colorStr) {

        Context context = ElrenoProxy.getInstance().getApplicationContext();
        int iconId = ResourceUtil.getGalleryIconFromStringValue(stringVal);
        Drawable drawable = null;

        if (iconId > 0 && context != null) {
            drawable = context.getResources().getDrawable(iconId);
        }

        if (drawable != null) {
            // Calling mutate gives this drawable its own state, so the tint does not carry over to
            // other drawables loaded from the same resource.
            drawable = drawable.mutate();
            int overlayColor = ColorUtil.getColorFromHexString(colorStr);

            // Integer.MIN_VALUE is treated as "no color", and the icon keeps its own colors.
            // SRC_IN keeps the icon's shape and replaces its color.
            if (overlayColor != Integer.MIN_VALUE) {
                drawable.setColorFilter(overlayColor, PorterDuff.Mode.SRC_IN);
            }
        }

        return drawable;
    }
}
