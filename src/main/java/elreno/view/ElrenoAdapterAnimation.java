/*
 * Receives each view holder that an adapter reports attaching to or detaching from the window.
 */
package elreno.view;

import android.support.v7.widget.RecyclerView;

public interface ElrenoAdapterAnimation {
    void onViewAttachedToWindow(RecyclerView.ViewHolder holder);
    void onViewDetachedFromWindow(RecyclerView.ViewHolder holder);
}
