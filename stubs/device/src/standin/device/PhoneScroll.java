/*
 * Stand-in for the phone: the user's finger scrolling a list or a scroll view by one screen (its own height), so that
 * the view moves its content and calls its scroll listeners as it does under a finger.
 */
package standin.device;

import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

final class PhoneScroll
{
  private PhoneScroll()
  {
  }

  /** Scrolls the view by its height, down when step is 1 and up when -1; false when it is not a scrolling view. */
  static boolean scroll(View view, int step)
  {
    int by = step * view.getHeight();
    if (view instanceof RecyclerView)
    {
      ((RecyclerView) view).scrollBy(0, by);
    }
    else if (view instanceof AbsListView)
    {
      ((AbsListView) view).scrollListBy(by);
    }
    else if (view instanceof ScrollView || view instanceof NestedScrollView)
    {
      view.scrollBy(0, by);
    }
    else
    {
      return false;
    }
    return true;
  }

  /** The first shown list or scroll view under the root that is on screen (not on a pager's page beside it). */
  static View first(View root)
  {
    return Phone.first(root, view -> view.isShown() && (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
        || view instanceof NestedScrollView) && view.getGlobalVisibleRect(new Rect()));
  }
}
