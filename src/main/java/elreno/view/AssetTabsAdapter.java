/*
 * TabsAdapter that also gives PagerSlidingTabStrip a tab icon for each page by reading the assetId
 * stored in that page's FragmentWithArgs entry in mFragments.
 */
package elreno.view;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

/**
 * {@link TabsAdapter} that provides the tab icon of each page by assetId
 */
public class AssetTabsAdapter extends TabsAdapter implements PagerSlidingTabStrip.AssetTabProvider {
    public AssetTabsAdapter(Fragment parent) {
        super(parent);
    }

    public AssetTabsAdapter(Fragment parent, PagerSlidingTabStrip tabsStrip) {
        super(parent, tabsStrip);
    }

    public AssetTabsAdapter(AppCompatActivity activity, PagerSlidingTabStrip tabsStrip) {
        super(activity, tabsStrip);
    }

    @Override
    public void addPage(String title, Fragment fragment) {
        // Pages added through these overloads pass an empty string and 0 as the first two
        // arguments of the base addPage.
        addPage("", 0, title, fragment);
    }

    public void addPage(String title, Fragment fragment, int iconAssetPosition) {
        addPage("", 0, title, fragment, iconAssetPosition);
    }

    @Override
    public String getPageIconAssetId(int position) {
        TabsAdapter.FragmentWithArgs fwa = mFragments.get(position);
        // A null or empty assetId falls through to an empty string, so a stored entry never yields
        // null here.
        if (!TextUtils.isEmpty(fwa.assetId)) {
            return fwa.assetId;
        }

        return "";
    }
}
