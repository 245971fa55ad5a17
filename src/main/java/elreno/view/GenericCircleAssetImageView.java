package elreno.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;

import com.melrera.elreno.core.R;

/**
 * Shows images center-cropped to a square and drawn as a circle, with a stroked border ring.
 */
public class GenericCircleAssetImageView extends SimpleAssetImageView {
    private int mCurrentResource;
    private Paint borderPaint;
    private float mStrokeWidth;

    public GenericCircleAssetImageView(Context context) {
        this(context, null);
    }

    public GenericCircleAssetImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GenericCircleAssetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint = new Paint();
        // We'll only draw outline just for simplicity
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.LTGRAY);
        setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.asset_image_view_thumbnail_image_border));

        borderPaint.setAntiAlias(true);

        // 1px padding on every side.
        setPadding(1, 1, 1, 1);
    }

    @Override
    public void setImageResource(int resId) {
        // mCurrentResource caches the last decoded resource so setting the same id again does not
        // decode it twice.
        if (mCurrentResource == resId) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        if (bitmap == null) {
            // A failed decode clears the image and resets the cached id.
            clearImageDrawable();
            mCurrentResource = 0;
        } else {
            // setImageBitmap resets mCurrentResource to 0, so the id must be stored after it, not
            // before.
            setImageBitmap(bitmap);
            mCurrentResource = resId;
        }
    }

    /**
     * Set the view's drawable
     *
     * @param drawable The drawable to use as the view's image
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        // BitmapDrawables go through setImageBitmap so they are cropped to a circle as well. Other
        // drawables are shown as given.
        if (drawable instanceof BitmapDrawable) {
            setImageBitmap(((BitmapDrawable) drawable).getBitmap());
        } else {
            mCurrentResource = 0;
            super.setImageDrawable(drawable);
        }
    }

    /**
     * Sets a Bitmap as the content of this ImageView.
     *
     * @param bm the bitmap to set as the content of this view
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        mCurrentResource = 0;
        super.setImageDrawable(createDrawableForBitmap(bm));
    }

    /**
     * Set the color of the border surrounding the circle.
     *
     * @param borderColor the new color you want to set
     */
    @Override
    public void setBorderColor(int borderColor) {
        if(borderPaint!= null) {
            borderPaint.setColor(borderColor);
        }
    }

    /**
     * Set the width of the border surrounding the circle
     *
     * @param borderWidth the new width you want to set
     */
    @Override
    public void setBorderWidth(float borderWidth) {
        if (borderPaint != null) {
            borderPaint.setStrokeWidth(borderWidth);
            mStrokeWidth = borderWidth;
        }
    }

    public void setStrokeWidth(float borderWidth) {
        if (borderPaint != null) {
            borderPaint.setStrokeWidth(borderWidth);
            mStrokeWidth = borderWidth;
        }
    }

    /**
     * Draw the view.
     *
     * @param canvas the canvas that the view should be drawn onto
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(getDrawable() == null) {
            return;
        }
        // The radius is inset by half the stroke so the ring stays inside the view. Width 100 with
        // stroke 4 gives radius 48, and the outer edge lands at 50.
        canvas.drawCircle(getWidth() / 2.f, getHeight() / 2.f, getWidth() / 2.f - mStrokeWidth / 2f, borderPaint);
    }

    @Override
    public Drawable createDrawableForBitmap(Bitmap bitmap) {
        // Center-crops to a square first. For 200x100, dimen is 100 and the crop starts at x 50, y
        // 0.
        if (bitmap.getWidth() != bitmap.getHeight()) {
            int dimen = Math.min(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createBitmap(bitmap,
                    (bitmap.getWidth() - dimen) / 2,
                    (bitmap.getHeight() - dimen) / 2,
                    dimen, dimen);
        }
        RoundedBitmapDrawable circularBitmapDrawable =
                RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        circularBitmapDrawable.setCircular(true);
        circularBitmapDrawable.setAntiAlias(true);
        return circularBitmapDrawable;
    }

    @Override
    public void setBackgroundColor(int color) {
        Resources res = getResources();
        int thumbnailSize = res.getDimensionPixelSize(R.dimen.player_bio_image_size);
        // RGB_565 has no alpha channel, so any transparency in color is dropped before the circle
        // is drawn.
        Bitmap backgroundBitmap = Bitmap.createBitmap(thumbnailSize, thumbnailSize, Bitmap.Config.RGB_565);
        Canvas backgroundCanvas = new Canvas(backgroundBitmap);
        backgroundCanvas.drawColor(color);
        setBackground(createDrawableForBitmap(backgroundBitmap));
    }
}
