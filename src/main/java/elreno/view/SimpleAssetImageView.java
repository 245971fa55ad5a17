/*
 * An aspect-ratio image view that can draw a gradient overlay and a stroked border on top of the
 * image, either around all four edges or only along the top and bottom. Border style, color and
 * width come from XML attributes, fall back to resource defaults, and can be changed later through
 * the setters. onDraw paints the image first, then the gradient, then the border, so the border is
 * always on top.
 */
package elreno.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.melrera.elreno.core.R;

import elreno.view.aspectRatio.AspectRatioImageView;

public class SimpleAssetImageView extends AspectRatioImageView {
    /**
     * Border style codes accepted by setBorderStyle; any other value makes it throw.
     */
    public static final int BORDER_STYLE_NONE = 0;
    public static final int BORDER_STYLE_ALL = 1;
    public static final int BORDER_STYLE_TOP_AND_BOTTOM = 2;

    private boolean mShowGradientLayer;
    private Drawable mGradientDrawable;
    private Paint mPaint;
    private float mBorderWidth;
    private int mBorderStyle;

    private int mBorderColor;

    public SimpleAssetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mShowGradientLayer = false;
        mBorderWidth = 0;
        mBorderColor = 255;

        // Attributes are resolved with defStyle as the default style attribute and no default
        // style resource, and the TypedArray is recycled before any setter runs.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.SimpleAssetImageView, defStyle, 0);
        int borderStyle = styledAttributes.getInt(R.styleable.SimpleAssetImageView_borderStyle, BORDER_STYLE_NONE);
        int borderColor = styledAttributes.getColor(R.styleable.SimpleAssetImageView_borderColor, getDefaultBorderColor());
        int borderSize  = styledAttributes.getDimensionPixelSize(R.styleable.SimpleAssetImageView_simpleBorderWidth, getDefaultBorderSize());

        styledAttributes.recycle();

        // The style is set first, so its fallback to the default width applies while mBorderWidth
        // is still 0; the explicit color and width calls that follow then overwrite whatever it
        // chose.
        setBorderStyle(borderStyle);
        setBorderColor(borderColor);
        setBorderWidth(borderSize);
    }
    public SimpleAssetImageView(Context context) {
        this(context, null);
    }

    public SimpleAssetImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int getDefaultBorderColor() {
        return getResources().getColor(R.color.default_image_border);
    }

    private int getDefaultBorderSize() {
        return getResources().getDimensionPixelSize(R.dimen.default_image_border);
    }

    public void setBorderStyle(int borderStyle) {
        if (borderStyle == BORDER_STYLE_NONE ||
                borderStyle == BORDER_STYLE_ALL ||
                borderStyle == BORDER_STYLE_TOP_AND_BOTTOM) {
            mBorderStyle = borderStyle;
        } else {
            throw new IllegalArgumentException("Invalid value for border style passed in");
        }

        // mPaint exists exactly when the style is not NONE, and onDraw relies on this when it
        // strokes the border.
        if (mBorderStyle == BORDER_STYLE_NONE) {
            mPaint = null;
        } else {
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.STROKE);

            if (mBorderWidth == 0) {
                setBorderWidth(getDefaultBorderSize());
            }

            if (mBorderColor == 0) {
                setBorderColor(getDefaultBorderColor());
            }

        }
    }
    public void setBorderWidth(float borderWidth) {
        mBorderWidth = borderWidth;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    public void setBorderColorResource(int color) {
        mBorderColor = getResources().getColor(color);
    }

    /**
     * The gradient drawable is loaded only on first show and kept until the layer is hidden, when
     * it is dropped.
     */
    public void showGradientLayer(boolean show) {
        mShowGradientLayer = show;
        if (mShowGradientLayer) {
            if (null == mGradientDrawable) {
                mGradientDrawable = getResources().getDrawable(R.drawable.image_gradient);
            }
        } else {
            mGradientDrawable = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Before layout the size is 0, so the desired size is used instead; if that is also 0,
        // nothing extra is drawn.
        int width = getWidth() == 0 ? getDesiredWidth() : getWidth();
        int height = getHeight() == 0 ? getDesiredHeight() : getHeight();
        if (width == 0 || height == 0) {
            return;
        }

        if (mShowGradientLayer && null != mGradientDrawable) {
            mGradientDrawable.setBounds(0, 0, width, height);
            mGradientDrawable.draw(canvas);
        }

        if (mBorderStyle != BORDER_STYLE_NONE) {
            // Set Paint properties for stroke
            mPaint.setColor(mBorderColor);
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(mBorderWidth);

            // Draw Shape
            float halfStrokeWidth = mBorderWidth / 2;
            // A stroke is centred on its path, so every edge is inset by half the width to keep
            // the whole stroke inside the view. For example, width 100 with border 4 draws from x
            // 2 to x 98.
            if (mBorderStyle == BORDER_STYLE_TOP_AND_BOTTOM) {
                // Draw Top
                canvas.drawLine(halfStrokeWidth, halfStrokeWidth, width - halfStrokeWidth, halfStrokeWidth, mPaint);
                // Draw Bottom
                canvas.drawLine(halfStrokeWidth, height - halfStrokeWidth, width - halfStrokeWidth, height - halfStrokeWidth, mPaint);
            } else {
                canvas.drawRect(halfStrokeWidth, halfStrokeWidth, width - halfStrokeWidth, height - halfStrokeWidth, mPaint);
            }
        }
    }
}
