/*
 * Callback a fragment uses to have its tab's icon set to a drawable.
 */
package elreno.module.main;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

public interface TabIconUpdater {
    public void updateTabIcon(Fragment fragment, Drawable image);
}
