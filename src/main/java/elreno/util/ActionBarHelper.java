/*
 * Sets, recolors and clears the support action bar title of an activity. The color helpers wrap
 * the title in a ForegroundColorSpan, and updateTitleWithCurrentColor reads that span back so a
 * new title keeps its color. Every activity-based method does nothing for a null activity or
 * missing support action bar.
 */
package elreno.util;

import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public final class ActionBarHelper {

	private ActionBarHelper() {

	}

	/**
	 * Does nothing when the title is null; otherwise the span covers the whole title, from 0 to
	 * its length.
	 */
	public static void setTitleColor(ActionBar actionBar, int color) {
		if(actionBar.getTitle() != null) {
			Spannable text = new SpannableString(actionBar.getTitle());
			text.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			actionBar.setTitle(text);
		}
	}

	/**
	 * Only the first ForegroundColorSpan is kept, and only if the current title is Spannable. A
	 * plain String title would otherwise lose the color on replacement.
	 */
	public static void updateTitleWithCurrentColor(ActionBar actionBar, String title) {
		Integer foregroundColor = null;
		CharSequence currentTitle = actionBar.getTitle();
		if(currentTitle != null && currentTitle instanceof Spannable) {
			ForegroundColorSpan[] foregroundColorSpans = ((Spannable) currentTitle).getSpans(0,
                    ((Spannable) currentTitle).length(), ForegroundColorSpan.class);
			if(foregroundColorSpans.length > 0) {
				foregroundColor = foregroundColorSpans[0].getForegroundColor();
			}
		}
		actionBar.setTitle(title);
		if(foregroundColor != null) {
			setTitleColor(actionBar, foregroundColor);
		}
	}

	public static void setTitle(AppCompatActivity activity, String title) {
		if(activity != null && activity.getSupportActionBar() != null) {

			// Null becomes "", so the action bar never receives a null title.
			if(title == null) {
				title = "";
			}
			activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
			activity.getSupportActionBar().setTitle(title);
			// Invalidating the menu is posted to the next loop pass, not run inline; new Handler()
			// needs a Looper on the calling thread.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					activity.invalidateOptionsMenu();
				}
            });
		}
	}

	public static void setTitle(AppCompatActivity activity, int resId) {
		if(activity != null) {
			setTitle(activity, activity.getString(resId));
		}
	}

	public static void clearTitle(AppCompatActivity activity) {
		// Clears with "" rather than null, so title display stays enabled.
		setTitle(activity, "");
	}

	public static void resetNavigationType(AppCompatActivity activity) {
		if(activity != null && activity.getSupportActionBar() != null) {
			activity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}
	}

	public static void resetActionBar(AppCompatActivity activity) {
		clearTitle(activity);
		resetNavigationType(activity);
	}
}
