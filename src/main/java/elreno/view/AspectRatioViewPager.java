/*
 * ViewPager that hands both measure specs to an AspectRatioViewImpl and measures itself and its
 * pages with the specs it returns; the helper is set up from the layout attributes in the
 * two-argument constructor, which the one-argument constructor reaches with null attributes.
 */
package elreno.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Pair;

import elreno.view.aspectRatio.AspectRatioViewImpl;

/**
 * ViewPager whose measured size is adjusted by {@link AspectRatioViewImpl}
 */
public class AspectRatioViewPager extends ViewPager {

    private AspectRatioViewImpl mAspectImpl = new AspectRatioViewImpl();

    public AspectRatioViewPager(Context context) {
        this(context, null);
    }

    public AspectRatioViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        mAspectImpl.init(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The returned pair replaces the incoming width and height specs before ViewPager
        // measures.
        Pair<Integer, Integer> sizes = mAspectImpl.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(sizes.first, sizes.second);
    }
}
