/*
 * Parses an aspect ratio from a view attribute and uses it to rewrite the height measure spec
 * while measuring. A host view calls init with its constructor arguments, then passes its specs
 * through onMeasure and uses the returned pair. The stored ratio is the only state the two share.
 */
package elreno.view.aspectRatio;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import com.melrera.elreno.core.R;

public class AspectRatioViewImpl
{
    /** A dummy value to indicate that mAspectRatio has not been calculated. */
    private static final float DUMMY_ASPECT_RATIO = -1f;

    /** The error bound of aspect ratio for enforcing a new measure spec. */
    private static final float RELATIVE_ERROR_BOUND = 0.1f;

    /** The aspect ratio calculated. */
    private float mAspectRatio = DUMMY_ASPECT_RATIO;

    /**
     * Accepts "w:h" or "w/h". "16:9" gives about 1.778, while "4/3" yields one piece on ':' and
     * falls back to '/', giving about 1.333. An absent or empty attribute leaves the ratio unset,
     * and a missing separator or a non-numeric part throws.
     */
    public void init(Context context, AttributeSet attrs, int defStyle)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioViewImpl, defStyle, 0);

        String aspectRatio = a.getString(R.styleable.AspectRatioViewImpl_viewAspectRatio);
        // The string is read before recycling, since the TypedArray must not be used after
        // recycle.
        a.recycle();

        if(!TextUtils.isEmpty(aspectRatio))
        {
            String[] aspectComponents = aspectRatio.split(":");
            if(aspectComponents.length < 2)
            {
                aspectComponents = aspectRatio.split("/");
                if(aspectComponents.length < 2)
                {
                    throw new RuntimeException(new IllegalArgumentException("Invalid aspect ratio passed to view " + this));
                }
            }

            try
            {
                float aspectNumerator = Float.valueOf(aspectComponents[0]);
                float aspectDenominator = Float.valueOf(aspectComponents[1]);
                float aspect = aspectNumerator / aspectDenominator;

                setAspectRatio(aspect);
            }
            catch(Exception e)
            {
                throw new RuntimeException(new IllegalArgumentException("Invalid aspect ratio passed to view " + this));
            }
        }

    }

    /**
     * Example with 16:9, width 1080 and height 1000: the current ratio 1.08 is about 39% off, so
     * height becomes (int)(1080 / 1.778) = 607, while a height of 620 (about 2% off) is kept. A
     * zero width or an unset ratio returns both specs unchanged, and a rewritten height spec
     * copies the width spec's mode.
     */
    public Pair<Integer, Integer> onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        if(mAspectRatio != DUMMY_ASPECT_RATIO && width > 0)
        {
            Float currentRatio = Float.valueOf((float)width / height);
            if(Math.abs((currentRatio - mAspectRatio) / mAspectRatio) > RELATIVE_ERROR_BOUND)
            {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int)(width / mAspectRatio), View.MeasureSpec.getMode(widthMeasureSpec));
            }

        }

        return Pair.create(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAspectRatio(float aspectRatio)
    {
        // "1:0" gives Infinity and "0:0" gives NaN. Both are ignored, so the previous ratio is
        // kept.
        if(Float.isInfinite(aspectRatio) || Float.isNaN(aspectRatio)) {
            return;
        }
        mAspectRatio = aspectRatio;
    }
}
