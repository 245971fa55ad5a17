/*
 * Stand-in for the phone: the windows a person sees above the current activity (dialogs, bottom sheets, popup menus,
 * spinner drop-downs: the windows of the activity other than its own) and the last toast.
 */
package standin.device;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowToast;

final class PhoneWindows
{
  private static int toastsSeen;

  private PhoneWindows()
  {
  }

  /** The activity's window and the shown windows above it, topmost first; each laid out as the screen holds it. */
  static List<View> roots(Activity activity)
  {
    View decor = activity.getWindow().getDecorView();
    List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
    List<View> roots = new ArrayList<>();
    DisplayMetrics screen = activity.getResources().getDisplayMetrics();
    for (int i = views.size() - 1; i >= 0; i--)
    {
      View window = views.get(i);
      boolean activityWindow = window.getLayoutParams() instanceof WindowManager.LayoutParams
          && ((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
      Activity owner = owner(window.getContext());
      if (window != decor && !activityWindow && (owner == null || owner == activity) && window.isShown())
      {
        if (window.isLayoutRequested() || window.getWidth() == 0)
        {
          window.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.AT_MOST),
              View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.AT_MOST));
          window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        }
        roots.add(window);
      }
    }
    roots.add(decor);
    return roots;
  }

  private static Activity owner(Context context)
  {
    while (context instanceof ContextWrapper && !(context instanceof Activity))
    {
      context = ((ContextWrapper) context).getBaseContext();
    }
    return context instanceof Activity ? (Activity) context : null;
  }

  /** The text of a toast shown since the last look, else null. */
  static String newToast()
  {
    int shown = ShadowToast.shownToastCount();
    String text = shown > toastsSeen ? ShadowToast.getTextOfLatestToast() : null;
    toastsSeen = shown;
    return text;
  }
}
