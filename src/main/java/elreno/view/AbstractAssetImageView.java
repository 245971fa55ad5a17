package elreno.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melrera.fan360.ImageCropType;
import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.common.Asset;
import com.melrera.elreno.fan360.enums.AssetTypeCode;

import java.util.Map;

import elreno.ElrenoProxy;
import elreno.service.retrofit.RetrofitAssetService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.ResourceUtil;

/**
 * An ImageView that downloads assets from the server, and attempts to cache them the best it can.
 */
public abstract class AbstractAssetImageView extends AppCompatImageView implements ImageLoadingListener {
    private static final String TAG = "AbstractAssetImageView";
    /**
     * Shared first layer for the cross-fade whenever the old drawable can't be faded from.
     */
    private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(Color.TRANSPARENT);
    public static final int TRANSITION_DURATION = 200;
    private static final int PROGRESS_DURATION_MAX = 50000;
    private DisplayImageOptions mImageOptions;
    private String mAssetId;
    private String mExternalImagetUrl;
    private Uri mExternalUrl;
    /**
     * 0 means no size yet; onLayout fills both from the laid-out bounds only while either one is
     * still 0.
     */
    private int mDesiredWidth = 0;
    private int mDesiredHeight = 0;
    /**
     * Once true, onLayout stops retrying a deferred load.
     */
    private boolean mHasBitmapResult = false;
    private boolean mNativeTopCrop;
    private boolean mRetainImage;
    private boolean mTransition = true;
    private ImageCropType mCropType = ImageCropType.CENTER;
    private boolean mUseServerSideScaling;
    private ScaleType mScaleType;
    private Handler mHandler;
    private ImageLoadingListener mImageLoadingListener;

    public AbstractAssetImageView(Context context) {
        this(context, null);
    }

    public AbstractAssetImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractAssetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // nativeTopCrop switches the scale type to MATRIX, which setFrame needs to install its own
        // image matrix.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AssetImageView, defStyle, 0);
        if (a.getBoolean(R.styleable.AssetImageView_nativeTopCrop, false)) {
            setNativeTopCrop();
        }
        a.recycle();

        mHandler = new Handler();
        // Keeps mScaleType in step with whatever scale type the XML attributes gave the view.
        mScaleType = getScaleType();
    }

    /**
     * Set whether this image view should use server side scaling when loading external images.
     */
    public void setUseServerSideScaling(boolean useServerSideScaling) {
        mUseServerSideScaling = useServerSideScaling;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        super.setScaleType(scaleType);
    }

    public int getDesiredWidth() {
        return mDesiredWidth;
    }

    public void setDesiredWidth(int desiredWidth) {
        mDesiredWidth = desiredWidth;
    }

    public int getDesiredHeight() {
        return mDesiredHeight;
    }

    public void setDesiredHeight(int desiredHeight) {
        mDesiredHeight = desiredHeight;
    }

    /**
     * MATRIX is required, or ImageView ignores the matrix built in setFrame.
     */
    public void setNativeTopCrop() {
        setScaleType(ScaleType.MATRIX);
        mNativeTopCrop = true;
    }

    public void setTopCrop() {
        mCropType = ImageCropType.TOP;
    }

    public void setNoCrop() {
        mCropType = ImageCropType.NONE;
    }

    public void setCenterCrop() {
        mCropType = ImageCropType.CENTER;
    }

    public void setTransition(boolean transition) {
        mTransition = transition;
    }

    public String getAssetId() {
        return mAssetId;
    }

    /**
     * The same resource is shown for a failed load and for an empty URI; removeDefaultImage passes
     * 0 as the resource id.
     */
    public void setDefaultImage(int drawableId) {
        mImageOptions = generateImageOptionsWithDefault(drawableId);
    }

    public void removeDefaultImage() {
        setDefaultImage(0);
    }

    /**
     * Recreated on demand because onDetachedFromWindow drops the handler.
     */
    private Handler getLocalHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    /**
     * Clear any image we've loaded into this view, refreshing it to look blank. This should be called if we have an ImageView that
     * could potentially be refreshed to show a different {@link #loadAsset(String)}. Ideally, an application will use a new
     * AbstractAssetImageView every time, rather than recycling, but that applies more heavily to ListView/CursorAdapter implementations
     */
    public void clearImageDrawable() {
        // All three sources are reset, so the same-source checks in the load methods don't skip
        // the next load and onLayout can't retry a stale one.
        setImageDrawable(null);
        mAssetId = null;
        mHasBitmapResult = false;
        mExternalUrl = null;
        mExternalImagetUrl = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        boolean sizeChanged = false;
        // Explicit sizes are kept only when both are non-zero. Layout sizes are captured once;
        // later size changes don't update them.
        if (mDesiredWidth == 0 || mDesiredHeight == 0) {
            mDesiredWidth = right - left;
            mDesiredHeight = bottom - top;
            if (mDesiredWidth > 0 && mDesiredHeight > 0) {
                sizeChanged = true;
            }
        }

        // Runs the load that loadBitmapAsset skipped for lack of a size.
        if (sizeChanged && (mAssetId != null || mExternalUrl != null || mExternalImagetUrl != null) && !mHasBitmapResult) {
            loadBitmapAsset(false);
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Load an asset by assetId using the setting {@link #setDesiredWidth(int)}, {@link #setDesiredHeight(int)}
     *
     * @param asset the asset to load
     */
    public void loadAsset(final Asset asset) {
        loadAsset(asset, true);
    }

    /**
     * Load an asset by assetId using the setting {@link #setDesiredWidth(int)}, {@link #setDesiredHeight(int)}
     *
     * @param asset the asset to load
     * @param allowTransition true will add a fade in upon load
     */
    public void loadAsset(final Asset asset, boolean allowTransition) {
        // Priority is externalLink, then externalId, then icon. A null asset, or one with none of
        // these, loads an empty id so the default image shows.
        if (asset == null || (TextUtils.isEmpty(asset.externalId) && TextUtils.isEmpty(asset.externalLink) && (asset.type == null || !AssetTypeCode.ICON.equals(asset.type.key)))) {
            loadAsset("", allowTransition);
        } else if (!TextUtils.isEmpty(asset.externalLink)) {
            loadExternalAsset(Uri.parse(asset.externalLink), allowTransition);
        } else if (!TextUtils.isEmpty(asset.externalId)) {
            loadAsset(asset.externalId, allowTransition);
        } else if (AssetTypeCode.ICON.equals(asset.type.key) && !TextUtils.isEmpty(asset.icon)) {
            // Drops any network source so a late layout pass won't reload over the local icon.
            clearImageDrawable();
            setImageResource(ResourceUtil.getGalleryIconFromStringValue(asset.icon));
        }
    }

    /**
     * Load an asset by assetId using the setting {@link #setDesiredWidth(int)}, {@link #setDesiredHeight(int)}
     *
     * @param assetId the asset to load
     */
    public void loadAsset(String assetId) {
        loadAsset(assetId, true);
    }

    /**
     * Load an asset by assetId using the setting {@link #setDesiredWidth(int)}, {@link #setDesiredHeight(int)}
     *
     * @param assetId       the asset to load
     * @param allowTransition true will add a fade in upon load
     */
    public void loadAsset(String assetId, boolean allowTransition) {
        // Same id, ignoring case, keeps the current image. An empty current id never
        // short-circuits.
        if (!TextUtils.isEmpty(mAssetId) && mAssetId.equalsIgnoreCase(assetId)) {
            return;
        }
        clearImageDrawable();
        mAssetId = assetId;

        if (mAssetId == null) {
            // Null becomes "" so loadBitmapAsset takes the empty-URI branch and the default image
            // shows.
            mAssetId = "";
        }

        loadBitmapAsset(allowTransition);
    }

    public void loadExternalAsset(String externalUrl, String externalUid, boolean allowTransition) {
        if (!TextUtils.isEmpty(mExternalImagetUrl) && mExternalImagetUrl.equalsIgnoreCase(externalUrl)) {
            return;
        }
        clearImageDrawable();
        mExternalImagetUrl = externalUrl;

        if (mExternalImagetUrl == null) {
            mExternalImagetUrl = "";
        }

        loadBitmapAsset(allowTransition);
    }

    /**
     * Load an external asset with the provided Uri. Will use provided {@link #setDesiredWidth(int)}, {@link #setDesiredHeight(int)}
     *
     * @param externalUrl the external Uri
     */
    public void loadExternalAsset(Uri externalUrl) {
        loadExternalAsset(externalUrl, true);
    }

    /**
     * Load an external asset with the provided Uri. Will use provided {@link #setDesiredWidth(int)}, {@link #setDesiredHeight(int)}
     *
     * @param externalUrl the external Uri
     * @param tryTransition whether to run a fade in on load
     */
    public void loadExternalAsset(Uri externalUrl, boolean tryTransition) {
        if (mExternalUrl != null && !mExternalUrl.toString().isEmpty() && externalUrl != null && mExternalUrl.toString().equalsIgnoreCase(externalUrl.toString())) {
            return;
        }
        clearImageDrawable();
        mExternalUrl = externalUrl;

        if (mExternalUrl == null) {
            mExternalImagetUrl = "";
        }

        loadBitmapAsset(tryTransition);
    }

    /**
     * Load the {@link #mAssetId} using the current view settings.
     * Override this to customize how we load data from the network
     *
     * @param tryTransition whether to run a fade in on load
     */
    protected void loadBitmapAsset(boolean tryTransition) {
        // Only both sizes being 0 defers the load; one known side is enough to proceed.
        if (mDesiredWidth == 0 && mDesiredHeight == 0 && !ignoreViewSize()) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "The desired width and height is 0 for asset: " + mAssetId);
            }
            // A 0 x 0 image is useless. Wait until we get dimensions
            return;
        }

        RetrofitAssetService assetService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitAssetService.class);

        // Source priority: string URL, then Uri, then asset id, then an empty URI.
        if (!TextUtils.isEmpty(mExternalImagetUrl)) {
            ImageLoader.getInstance().displayImage(mExternalImagetUrl, this, getDisplayOptions(), this);
        } else if (mExternalUrl != null) {
            String mExternalUrlString = mExternalUrl.toString();
            String url;

            if (mUseServerSideScaling) {
                url = generateExternalUriWithArgs(mExternalUrl);
            } else {
                url = mExternalUrlString;
            }

            ImageLoader.getInstance().displayImage(url, this, getDisplayOptions(), this);
        } else if (!TextUtils.isEmpty(mAssetId)) {
            Map<String, String> params = RetrofitAssetService.AssetParams.generate(mDesiredWidth, mDesiredHeight, mCropType);
            // The Retrofit call is only used to build the URL; ImageLoader does the download and
            // caching.
            String url = assetService.getAssetById(mAssetId, params).request().url().toString();
            ImageLoader.getInstance().displayImage(url, this, getDisplayOptions(), this);
        } else {
            // An empty URI makes ImageLoader show the showImageForEmptyUri placeholder.
            ImageLoader.getInstance().displayImage("", this, getDisplayOptions(), this);
        }
    }


    private String generateExternalUriWithArgs(Uri uri) {
        String url = null;
        if (uri != null) {
            Uri.Builder uriBuilder = uri.buildUpon();
            if (mDesiredWidth > 0) {
                uriBuilder.appendQueryParameter("maxImageWidth", Integer.toString(mDesiredWidth));
            }
            if (mDesiredHeight > 0) {
                uriBuilder.appendQueryParameter("maxImageHeight", Integer.toString(mDesiredHeight));
            }
            if (mCropType != null) {
                uriBuilder.appendQueryParameter("imageCroppingStrategy", mCropType.toString());
            }

            url = uriBuilder.toString();
        }
        return url;
    }


    /**
     * {@link #mDesiredWidth} and {@link #mDesiredHeight} don't matter when loading an external URL without
     * server side scaling, or when there is nothing to load.
     */
    private boolean ignoreViewSize() {
        // The last clause covers the empty-URI case, which needs no size.
        return !TextUtils.isEmpty(mExternalImagetUrl) || (mExternalUrl != null && !mUseServerSideScaling)
                || (TextUtils.isEmpty(mExternalImagetUrl) && mExternalUrl == null && TextUtils.isEmpty(mAssetId));
    }

    protected DisplayImageOptions getDisplayOptions() {
        return mImageOptions;
    }

    @SuppressWarnings("deprecation")
    private DisplayImageOptions generateImageOptionsWithDefault(int drawableId) {
        // Starts from the app-wide options so only the placeholder images differ.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cloneFrom(ElrenoProxy.getInstance().getDefaultDisplayImageOptions());
        builder.showImageOnFail(drawableId);
        builder.showImageForEmptyUri(drawableId);

        return builder.build();
    }

    /**
     * Set the bitmap with a transition animation
     * @param bm value to set to the view
     */
    public void setBitmapWithTransition(Bitmap bm) {
        mHasBitmapResult = true;
        if (!mTransition) {
            setImageBitmap(bm);
        } else {
            Drawable[] layers = new Drawable[2];
            Drawable existingDrawable = getDrawable();

            // Fades from the old image only if it has the same intrinsic size as the new bitmap.
            // -1 means it has no intrinsic size.
            if (existingDrawable != null
                    && existingDrawable.getIntrinsicWidth() != -1 && existingDrawable.getIntrinsicWidth() == bm.getWidth()
                    && existingDrawable.getIntrinsicHeight() != -1 && existingDrawable.getIntrinsicHeight() == bm.getHeight()) {
                layers[0] = existingDrawable;
            } else {
                layers[0] = TRANSPARENT_DRAWABLE;
            }
            layers[1] = createDrawableForBitmap(bm);

            TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
            // Cross-fade fades the first layer out as the second fades in, so the old image
            // doesn't show through transparent pixels.
            transitionDrawable.setCrossFadeEnabled(true);

            setImageDrawable(transitionDrawable);

            transitionDrawable.startTransition(TRANSITION_DURATION);
        }
    }

    /**
     * Subclass implementations must create a proper drawable subclass
     *
     * @param bitmap to load the drawable with
     * @return the drawable to load
     */
    public Drawable createDrawableForBitmap(Bitmap bitmap) {
        // Override point: CircleAssetImageView returns a CircleDrawable here.
        return new BitmapDrawable(getResources(), bitmap);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A cleared view stays blank after reattaching until a load method is called again.
        if (!mRetainImage) {
            clearImageDrawable();
        }
        mHandler = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if (mNativeTopCrop) {
            Drawable d = getDrawable();
            if (d != null) {
                Matrix m = getMatrix();
                Matrix copy = new Matrix(m);
                int drawableWidth = d.getIntrinsicWidth();
                int drawableHeight = d.getIntrinsicHeight();
                float scale;
                int width = (r - l);
                int height = (b - t);

                // Compares aspect ratios by cross-multiplying and takes the larger scale so the
                // image covers the frame. For a 100 x 50 drawable in 200 x 200: 20000 > 10000, so
                // scale = 200 / 50 = 4, giving 400 x 200.
                if (drawableWidth * height > width * drawableHeight) {
                    scale = height / (float) drawableHeight;
                } else {
                    scale = width / (float) drawableWidth;
                }
                // setScale replaces the whole matrix, so there is no translation. The image stays
                // pinned top-left and the excess is cropped from the right or bottom.
                copy.setScale(scale, scale);
                setImageMatrix(copy);
            }
        }
        return super.setFrame(l, t, r, b);
    }

    /**
     * Call this if you want to retain an image when the view becomes detached from the window.
     * By default the image will be cleared when a view is no longer onScreen.
     * This flag also means that if the view gets attached to the window again, the ImageView will not
     * automatically refresh the bitmaps.
     *
     * @param retainImage whether or not to retain the image upon detaching
     */
    public void setRetainImage(boolean retainImage) {
        mRetainImage = retainImage;
    }

    /**
     * @return true if this ImageView has obtained a bitmap and is actually showing the ImageView
     */
    public boolean hasResult() {
        return mHasBitmapResult;
    }

    public void setImageLoadingListener(ImageLoadingListener imageLoadingListener) {
        mImageLoadingListener = imageLoadingListener;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        if (mImageLoadingListener != null) {
            mImageLoadingListener.onLoadingStarted(imageUri, view);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (mImageLoadingListener != null) {
            mImageLoadingListener.onLoadingFailed(imageUri, view, failReason);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The result flag is set only when the callback concerns this view.
        if(view != null && view.equals(this)) {
            mHasBitmapResult = true;
        }

        if (mImageLoadingListener != null) {
            mImageLoadingListener.onLoadingComplete(imageUri, view, loadedImage);
        }

        if (this.mNativeTopCrop) {
            // We have the correct width/height, but we need to create another matrix to crop out the bitmap correctly
            if (getHeight() > 0) {
                // Rebuilds the matrix for the new drawable's size. A view with height 0 hasn't
                // been laid out, and setFrame will run later anyway.
                setFrame(getLeft(), getTop(), getRight(), getBottom());
            }
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        if (mImageLoadingListener != null) {
            mImageLoadingListener.onLoadingCancelled(imageUri, view);
        }
    }
}
