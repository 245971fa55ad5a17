/*
 * Base pager adapter for overlay image pages. Subclasses supply each page view through getView,
 * and this class pulls the shown bitmap out of it and matches pages by tag. getBitmap returns a
 * bitmap only for a SimpleAssetImageView whose drawable is a BitmapDrawable or a
 * TransitionDrawable whose second layer is one; otherwise it returns null. isViewFromObject treats
 * a view and an object as the same page when both are SimpleAssetImageViews whose non-null tags
 * are equal.
 */
package elreno.module.fancam;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import elreno.view.SimpleAssetImageView;

public abstract class FancamOverlayAdapter extends PagerAdapter
{
    public abstract View getView(int position);

    public final Bitmap getBitmap(int position)
    {
        View view = getView(position);

        if(view == null || !(view instanceof SimpleAssetImageView))
        {
            return null;
        }
        else
        {
            Drawable drawable = ((SimpleAssetImageView)view).getDrawable();

            // Layer 1 is the drawable the transition ends on, so the bitmap returned is the image
            // being shown, not the one faded out.
            if(drawable instanceof TransitionDrawable)
                drawable = ((TransitionDrawable)drawable).getDrawable(1);

            if(drawable instanceof BitmapDrawable)
                return ((BitmapDrawable)drawable).getBitmap();
        }

        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        if(view == null || !(view instanceof SimpleAssetImageView) || view.getTag() == null)
        {
            return false;
        }

        if(object == null || !(object instanceof SimpleAssetImageView))
        {
            return false;
        }

        SimpleAssetImageView imageView = (SimpleAssetImageView) object;

        if(imageView.getTag() == null)
        {
            return false;
        }

        // Equal tags match even when the view and the object are different instances.
        return view.getTag().equals(imageView.getTag());
    }

    @Override
    public void destroyItem(ViewGroup view, int pos, Object object)
    {
        // Objects that are not Views are ignored; a View is removed from the pager container.
        if(object != null && object instanceof View)
        {
            view.removeView((View) object);
        }
    }
}
