/*
 * Tab adapter that gives PagerSlidingTabStrip each page's icon resource. Icon pages are registered
 * with empty title strings.
 */
package elreno.view;

import android.support.v4.app.Fragment;

/**
 * An adapter for tabs that uses an icon instead of the text to navigate.
 */
public class IconTabsAdapter extends TabsAdapter implements PagerSlidingTabStrip.IconTabProvider {

    public IconTabsAdapter(Fragment fragment) {
        super(fragment);
    }

    public IconTabsAdapter(Fragment fragment, PagerSlidingTabStrip indicator) {
        super(fragment, indicator);
    }

    public void addPage(int resId, Fragment fragment) {
        addPage("", resId, "", fragment);
    }

    @Override
    public int getPageIconResId(int index) {
        FragmentWithArgs holder = mFragments.get(index);
        // Any stored id of zero or below is reported as 0.
        if (holder.resId > 0) {
            return holder.resId;
        } else {
            return 0;
        }
    }
}
