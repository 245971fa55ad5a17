/*
 * Pager adapter over a fixed array of drawable resource ids. Each non-zero id becomes a full-size
 * image page stretched with FIT_XY and tagged with its id, and the page is remembered by position.
 * A zero id yields a plain empty View that is not tracked.
 */
package elreno.module.fancam;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import elreno.view.SimpleAssetImageView;

public class LocalFancamOverlayAdapter extends FancamOverlayAdapter
{
    private final int[] mOverlays;
    private final View[] mViews;

    public LocalFancamOverlayAdapter(int[] overlays)
    {
        super();
        mOverlays = overlays;
        mViews = new View[mOverlays.length];
    }

    @Override
    public int getCount()
    {
        return mOverlays == null ? 0 : mOverlays.length;
    }

    @Override
    public View getView(int position)
    {
        // Finds an instantiated page by its resource id tag. Returns null for a zero id or a page
        // that has not been created yet.
        int resId = mOverlays[position];
        if (resId != 0)
        {
            for (View view : mViews)
            {
                if (view != null && view.getTag() != null && view.getTag().equals(resId))
                {
                    return view;
                }
            }
        }
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        int resId = mOverlays[position];
        if (resId != 0)
        {
            SimpleAssetImageView overlay = new SimpleAssetImageView(container.getContext());
            overlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            overlay.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(overlay);
            overlay.setImageResource(resId);
            overlay.setTag(resId);
            mViews[position] = overlay;
            return overlay;
        }
        else
        {
            return new View(container.getContext());
        }
    }

    /**
     * Returns 0 when there are no overlays or the position is past the end, the same value that
     * marks an empty page.
     */
    public int getItem(int position)
    {
        if (mOverlays == null)
        {
            return 0;
        }
        else if (position < mOverlays.length)
        {
            return mOverlays[position];
        }
        else
        {
            return 0;
        }
    }
}
