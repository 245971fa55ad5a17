/*
 * BitmapDrawable that paints its bitmap inside a circle: onBoundsChange takes the radius from the
 * shorter side of the bounds and narrows bounds that are too wide, and draw fills that circle
 * twice with one shared paint, first in plain white, then through a BitmapShader of the bitmap.
 */
package elreno.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;

/**
 * Draws a bitmap into a circle shape
 */
@Deprecated
class CircleDrawable extends BitmapDrawable {
    private BitmapShader mShader;
    private Rect mDestRect = new Rect();
    private int mRadius;

    private int mBitmapWidth;
    private int mBitmapHeight;

    public CircleDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);

        if (bitmap == null) {
            return;
        }

        // Throws only when both sides are zero or less; a bitmap with one positive side passes.
        if (bitmap.getHeight() <= 0 && bitmap.getWidth() <= 0) {
            throw new IllegalArgumentException("Bitmap cannot be measured... cannot create CircleDrawable");
        }

        mBitmapWidth = bitmap.getWidth();
        mBitmapHeight = bitmap.getHeight();

        setAntiAlias(true);
        getPaint().setColor(Color.WHITE);
        mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        final int min = Math.min(bounds.height(), bounds.width());

        if (min % 2 == 0) {
            mRadius = min / 2;
        } else {
            mRadius = (int) Math.floor(min / 2);
        }

        // Adapted from gravity to make sure that the smallest side will equally apply cropping
        // This will be _REALLY_ hacky, so use with Caution
        Gravity.apply(getGravity(), mBitmapWidth, mBitmapHeight, getBounds(), mDestRect);

        copyBounds(mDestRect);

        // Wide bounds are trimmed and setBounds re-enters this method: bounds 0 to 300 wide and
        // 200 high give offset 50 and new bounds 50 to 249, and the second pass then gets min 199,
        // sets the radius to 99 and stops.
        if (mDestRect.width() > min) {
            int excessPixelWidth = mDestRect.width() - min;
            int widthOffset = excessPixelWidth / 2;

            mDestRect.left = mDestRect.left + widthOffset;
            mDestRect.right = min + widthOffset - 1;
            setBounds(mDestRect);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The shader has no local matrix, so bitmap pixels map one-to-one from the canvas origin
        // and CLAMP repeats edge pixels beyond the bitmap; the white fill beneath shows through
        // transparent pixels.
        canvas.drawCircle(getBounds().width() / 2 + getBounds().left, getBounds().height() / 2 + getBounds().top, mRadius, getPaint());
        getPaint().setShader(mShader);
        canvas.drawCircle(getBounds().width() / 2 + getBounds().left, getBounds().height() / 2 + getBounds().top, mRadius, getPaint());
        getPaint().setShader(null);
    }
}
