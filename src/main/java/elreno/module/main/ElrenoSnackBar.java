/*
 * Builds Snackbars for an Activity with white message text. Each one is anchored to the first
 * CoordinatorLayout found under the content view or, failing that, to the content view itself. The
 * int overload resolves the string resource and delegates to the CharSequence one.
 */
package elreno.module.main;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

public class ElrenoSnackBar
{
    public static Snackbar make(Activity activity, CharSequence message, int duration)
    {
        View view = findViewInActivity(activity);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.WHITE);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message);
        // The span covers the whole text and is inclusive at both ends, so every character is
        // drawn white whatever text colour the Snackbar would otherwise use.
        spannableStringBuilder.setSpan(foregroundColorSpan, 0, spannableStringBuilder.length(), Spanned
                .SPAN_INCLUSIVE_INCLUSIVE);
        return Snackbar.make(view, spannableStringBuilder, duration);
    }

    public static Snackbar make(Activity activity, int resId, int duration)
    {
        return make(activity, activity.getString(resId), duration);
    }

    /**
     * Falls back to android.R.id.content when that view is not a ViewGroup or holds no
     * CoordinatorLayout.
     */
    private static View findViewInActivity(Activity activity)
    {
        View view = activity.findViewById(android.R.id.content);
        if(view instanceof ViewGroup)
        {
            ViewGroup viewGroup = (ViewGroup) view;
            CoordinatorLayout coordinatorLayout = findCoordinatorLayout(viewGroup);
            if(coordinatorLayout != null)
            {
                view = coordinatorLayout;
            }
        }
        return view;
    }

    /**
     * Searches depth-first in child order, so a ViewGroup child is searched fully before its next
     * sibling. For example, content with children [LinearLayout containing Coordinator A,
     * Coordinator B] returns A; the result is null when none exists.
     */
    private static CoordinatorLayout findCoordinatorLayout(ViewGroup viewGroup)
    {
        int childCount = viewGroup.getChildCount();
        for(int i = 0; i < childCount; i++)
        {
            View child = viewGroup.getChildAt(i);
            if(child instanceof CoordinatorLayout)
            {
                return ((CoordinatorLayout) child);
            }
            else if(child instanceof ViewGroup)
            {
                CoordinatorLayout coordinatorLayout = findCoordinatorLayout((ViewGroup) child);
                if(coordinatorLayout != null)
                {
                    return coordinatorLayout;
                }
            }
        }

        return null;
    }
}
