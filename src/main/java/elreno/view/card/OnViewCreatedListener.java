/*
 * Single-method callback interface that is handed a support-library Fragment.
 */
package elreno.view.card;

import android.support.v4.app.Fragment;

public interface OnViewCreatedListener
{
    void onViewCreated(Fragment fragment);
}
