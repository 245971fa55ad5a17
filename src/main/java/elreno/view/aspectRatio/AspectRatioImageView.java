package elreno.view.aspectRatio;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;

import elreno.view.AbstractAssetImageView;

/**
 * Asset image view that keeps the width-to-height ratio given by its viewAspectRatio attribute.
 * Without a ratio it measures like a plain image view.
 */
public class AspectRatioImageView extends AbstractAssetImageView {

    private final AspectRatioViewImpl mAspectImpl = new AspectRatioViewImpl();

    public AspectRatioImageView(Context context) {
        this(context, null);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAspectImpl.init(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Pair<Integer, Integer> sizes = mAspectImpl.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(sizes.first, sizes.second);
    }
}
