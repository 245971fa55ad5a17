/*
 * Picks the entry for the current language from a map keyed by locale name, taking the locale from
 * the R.string.locale resource through the application context held by ElrenoProxy. The case
 * helpers use the US locale so results do not depend on the device language.
 */
package elreno.util;

import android.content.Context;
import android.text.TextUtils;

import com.melrera.elreno.core.R;

import java.util.Locale;
import java.util.Map;

import elreno.ElrenoProxy;

public class LocalizedStringUtil
{
	public static String getString(Map<String, String> map)
	{
		String lang = null;
		if (map != null)
		{
			String locale = getStringResource(R.string.locale);
			lang = map.get(locale);
			// An exact key is tried first; if it is missing or empty, the first key equal ignoring
			// case in map iteration order is used, so locale "en-US" matches key "EN-us". A null
			// map or no match gives "".
			if (TextUtils.isEmpty(lang))
			{
				for (String key : map.keySet())
				{
					if (locale.equalsIgnoreCase(key))
					{
						lang = map.get(key);
						break;
					}
				}
			}
		}
		return (lang == null) ? "" : lang;
	}

	public static String getStringAllCaps(Map<String, String> map)
	{
		return toUpperCase(getString(map));
	}

	public static String getStringResource(int resId)
	{
		Context context = ElrenoProxy.getInstance().getApplicationContext();
		// Without a context this returns "", and getString then looks up the key "".
		return (context != null) ? context.getResources().getString(resId) : "";
	}

	public static String getStringResourceAllCaps(int resId)
	{
		return toUpperCase(getStringResource(resId));
	}

	public static String toUpperCase(String text)
	{
		return text.toUpperCase(Locale.US);
	}

	public static String toLowerCase(String text)
	{
		return text.toLowerCase(Locale.US);
	}

	public static String getLowerCaseString(Map<String, String> map)
	{
		return toLowerCase(getString(map));
	}
}
