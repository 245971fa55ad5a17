/*
 * Deprecated circular image view: every bitmap it receives, whether from setImageBitmap, a decoded
 * resource or createDrawableForBitmap, is wrapped in a CircleDrawable, and onDraw then strokes a
 * border circle over the image. The border radius follows half the view width unless setRadius
 * pins it, and the stroke width set by setStrokeWidth or setBorderWidth insets that circle.
 */
package elreno.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.melrera.elreno.core.R;

@Deprecated
public class CircleAssetImageView extends PlayerImageView {
    private Paint borderPaint = new Paint();
    private int mRadius;
    private float mStrokeWidth;
    private boolean mNaturalRadius;

    public CircleAssetImageView(Context context) {
        this(context, null);
    }

    public CircleAssetImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleAssetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.DKGRAY);
        setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.asset_image_view_thumbnail_image_border));
        borderPaint.setAntiAlias(true);

        mNaturalRadius = true;

        // onDraw places the border from the full view width and height and does not account for
        // padding.
        setPadding(0, 0, 0, 0);
    }

    @Override
    public void setImageResource(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        // A resource that does not decode to a bitmap leaves the view cleared instead of showing
        // anything.
        if (bitmap == null) {
            clearImageDrawable();
        } else {
            setImageBitmap(bitmap);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageDrawable(new CircleDrawable(getResources(), bm));
    }

    @Override
    public void setBorderColor(int color) {
        if (borderPaint != null) {
            borderPaint.setColor(color);
        }
    }

    @Override
    public void setBorderWidth(float width) {
        if (borderPaint != null) {
            borderPaint.setStrokeWidth(width);
            mStrokeWidth = width;
        }
    }

    public void setStrokeWidth(float strokeWidth) {
        if (borderPaint != null) {
            borderPaint.setStrokeWidth(strokeWidth);
            mStrokeWidth = strokeWidth;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mNaturalRadius) {
            // Integer division, so a 101-pixel-wide view gets a radius of 50.
            mRadius = (int) Math.floor(getWidth() / 2);
        }

        // The border is drawn after the image so it lies on top; half the stroke is subtracted
        // from the radius so the stroke stays inside, e.g. radius 50 with stroke 4 is drawn at 48
        // and covers 46 to 50.
        super.onDraw(canvas);

        // border
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, mRadius - mStrokeWidth / 2f, borderPaint);
    }

    public void setRadius(int radius) {
        mNaturalRadius = false;
        mRadius = radius;
    }

    @Override
    public Drawable createDrawableForBitmap(Bitmap bitmap) {
        return new CircleDrawable(getResources(), bitmap);
    }
}
