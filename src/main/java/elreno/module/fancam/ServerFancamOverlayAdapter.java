/*
 * Supplies the views for a fan-cam overlay pager: the overlays are sorted by ordinality, and one
 * blank page follows the last overlay. instantiateItem builds a full-size image view for each
 * overlay that has both an id and a url, tags it with the id and records it in mViews at its
 * position. getView later finds that view again by matching the tag.
 */
package elreno.module.fancam;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrera.elreno.fan360.fancam.FanCamOverlay;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import elreno.view.SimpleAssetImageView;

public class ServerFancamOverlayAdapter extends FancamOverlayAdapter {

    /**
     * Sorts ascending by ordinality; if either side is null the pair compares equal.
     */
    private final Comparator<? super FanCamOverlay> mSortOverlaysByOrdinality = (fco, otherFco) -> {
        if (fco != null && otherFco != null) {
            return Integer.valueOf(fco.ordinality).compareTo(Integer.valueOf(otherFco.ordinality));
        }
        return 0;
    };

    private final List<FanCamOverlay> mOverlays;

    /**
     * Holds one slot per overlay position, which stays null until instantiateItem builds an image
     * view there; the trailing blank page has no slot.
     */
    private final View[] mViews;

    public ServerFancamOverlayAdapter(List<FanCamOverlay> overlays) {
        super();
        // Sorts the caller's list in place, so positions follow ordinality; for example,
        // ordinalities 3, 1, 2 become 1, 2, 3.
        Collections.sort(overlays, mSortOverlaysByOrdinality);
        mOverlays = overlays;
        mViews = new View[overlays.size()];
    }

    @Override
    public int getCount() {
        // one extra position for a blank view
        return mOverlays == null ? 0 : mOverlays.size() + 1;
    }

    @Override
    public View getView(int position) {
        FanCamOverlay overlay = getItem(position);
        // Only a view that instantiateItem already tagged with this overlay's id is found, so the
        // blank page and pages not yet built return null.
        if (overlay != null && !TextUtils.isEmpty(overlay.id)) {
            for (View view : mViews) {
                if (view != null && view.getTag() != null && view.getTag().equals(overlay.id)) {
                    return view;
                }
            }
        }
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FanCamOverlay overlay = getItem(position);
        View view;
        if (overlay == null || TextUtils.isEmpty(overlay.id) || TextUtils.isEmpty(overlay.url)) {
            // add a default empty view
            view = new View(container.getContext());
        } else {
            view = new SimpleAssetImageView(container.getContext());
            ((SimpleAssetImageView) view).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((SimpleAssetImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(view);
            ((SimpleAssetImageView) view).loadExternalAsset(Uri.parse(overlay.url));
            view.setTag(overlay.id);
            mViews[position] = view;
        }
        return view;
    }

    /**
     * Any position at or past the list size, such as the blank page at index size, returns null.
     */
    public FanCamOverlay getItem(int position) {
        if (mOverlays == null) {
            return null;
        } else if (position < mOverlays.size()) {
            return mOverlays.get(position);
        }
        return null;
    }
}
