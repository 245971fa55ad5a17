/*
 * A deprecated variant of SimpleAssetImageView that shows bitmap images, bitmap drawables and
 * solid color backgrounds as circles through CircleDrawable. It paints a circular border ring over
 * them with its own paint, white by default and sized from a dimension resource. The ring's radius
 * is either half the view width or a fixed value set through setRadius.
 */
package elreno.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.melrera.elreno.core.R;

@Deprecated
public class SimpleCircleAssetImageView extends SimpleAssetImageView {
    private Paint borderPaint;
    private int mRadius;
    private boolean mNaturalRadius;
    private float mStrokeWidth;

    public SimpleCircleAssetImageView(Context context) {
        this(context, null);
    }

    public SimpleCircleAssetImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleCircleAssetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setWillNotDraw(false);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.asset_image_view_thumbnail_image_border));
        borderPaint.setAntiAlias(true);

        mNaturalRadius = true;

        // Padding is cleared so the image spans the full width that the natural radius is computed
        // from.
        setPadding(0, 0, 0, 0);
    }

    @Override
    public void setImageResource(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        if (null == bitmap) {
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
    public void setImageDrawable(Drawable drawable) {
        // Only bitmap drawables are rounded; other drawable types and existing CircleDrawables
        // pass through unchanged.
        if (null != drawable && !(drawable instanceof CircleDrawable) && drawable instanceof BitmapDrawable) {
            drawable = new CircleDrawable(getResources(), ((BitmapDrawable) drawable).getBitmap());
        }

        super.setImageDrawable(drawable);
    }

    @Override
    public void setBackground(Drawable drawable) {
        if (null != drawable && !(drawable instanceof CircleDrawable) && drawable instanceof BitmapDrawable) {
            drawable = new CircleDrawable(getResources(), ((BitmapDrawable) drawable).getBitmap());
        }

        super.setBackground(drawable);
    }
    @Override
    public void setBorderColor(int color) {
        // The superclass constructor calls this before borderPaint is assigned, so the null check
        // turns that call into a no-op.
        if (null != borderPaint) {
            borderPaint.setColor(color);
        }
    }

    @Override
    public void setBorderWidth(float borderWidth) {
        if (null != borderPaint) {
            borderPaint.setStrokeWidth(borderWidth);
            mStrokeWidth = borderWidth;
        }
    }

    public void setStrokeWidth(float width) {
        if (null != borderPaint) {
            borderPaint.setStrokeWidth(width);
            mStrokeWidth = width;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // use half the width as radius unless one was set
        if (mNaturalRadius) {
            // getWidth() / 2 is integer division, so a 101 px wide view gets radius 50.
            mRadius = (int) Math.floor(getWidth() / 2);
        }

        // The ring is drawn after the image, with its radius shortened by half the stroke so the
        // stroke stays inside the circle; radius 50 with stroke 4 draws the ring at 48.
        super.onDraw(canvas);

        // draw the border
        canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                mRadius - mStrokeWidth / 2, borderPaint);
    }

    public void setRadius(int val) {
        // Fixes the radius, so onDraw no longer recomputes it from the width.
        mNaturalRadius = false;
        mRadius = val;
    }

    @Override
    public Drawable createDrawableForBitmap(Bitmap bitmap) {
        return new CircleDrawable(getResources(), bitmap);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Fills a square bitmap, sized by a dimension resource, with the color and hands it to
        // setBackground, which wraps it in a CircleDrawable so the color shows as a disc.
        int widthAndHeight = getResources().getDimensionPixelSize(R.dimen.person_hero_player_image_size);
        Bitmap bitmap = Bitmap.createBitmap(widthAndHeight, widthAndHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);

        setBackground(new BitmapDrawable(bitmap));
    }
}
