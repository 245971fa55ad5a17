/*
 * A square image view for a player's picture with three fixed sizes from dimension resources. The
 * size comes from the XML "size" attribute or setSize, sets both layout params and measured
 * dimensions, and picks the placeholder avatar. loadPlayerImage is the only loading path: it shows
 * the placeholder, loads the player's asset through the superclass and keeps the player id in the
 * view tag to skip reloading the same player.
 */
package elreno.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.melrera.fan360.Player;
import com.melrera.elreno.core.R;

public class PlayerImageView extends SimpleAssetImageView {
    /**
     * Valid values are 0, 1 and 3; any other, including 2, makes setSize and getValueForSize throw
     * IllegalArgumentException.
     */
    public static final int IMAGE_SIZE_SMALLER = 0;
    public static final int IMAGE_SIZE_SMALL = 1;
    public static final int IMAGE_SIZE_LARGE = 3;
    private int mSizeSmaller;
    private int mSizeSmall;
    private int mSizeLarge;
    /**
     * Integer.MIN_VALUE means no size chosen yet, and onMeasure then defers to the superclass.
     */
    private int mSize = Integer.MIN_VALUE;

    public PlayerImageView(Context context) {
        this(context, null);
    }

    public PlayerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlayerImageView, defStyle, 0);
        int size = a.getInt(R.styleable.PlayerImageView_size, IMAGE_SIZE_SMALL);
        a.recycle();
        // The smaller size uses getDimensionPixelOffset, which truncates; the others use
        // getDimensionPixelSize, which rounds and gives at least 1 px for a nonzero dimension.
        mSizeSmaller = getResources().getDimensionPixelOffset(R.dimen.player_size_smaller);
        mSizeSmall = getResources().getDimensionPixelSize(R.dimen.player_size_small);
        mSizeLarge = getResources().getDimensionPixelSize(R.dimen.player_size_large);
        setSize(size);
        setScaleType(ScaleType.CENTER_CROP);
        setCropToPadding(true);
        int padding = getResources().getDimensionPixelSize(R.dimen.default_image_border);
        setPadding(padding, padding, padding, padding);
        setBorderStyle(1);
    }

    public void setSize(int size) {
        if (size != IMAGE_SIZE_SMALLER && size != IMAGE_SIZE_SMALL && size != IMAGE_SIZE_LARGE)
            throw new IllegalArgumentException("Invalid size entered, use constants defined in PlayerImageView");
        mSize = size;
        // Existing params are resized in place, keeping their type and other fields; without
        // params a square ViewGroup.LayoutParams is made.
        ViewGroup.LayoutParams params = getLayoutParams();
        int valueForSize = getValueForSize(size);
        if (params == null) {
            params = new ViewGroup.LayoutParams(valueForSize, valueForSize);
        } else {
            params.width = valueForSize;
            params.height = valueForSize;
        }
        setLayoutParams(params);
        setDefaultImage();
    }

    private void setDefaultImage() {
        if (mSize == IMAGE_SIZE_LARGE)
            setImageResource(R.drawable.profile_avatar_large);
        else setImageResource(R.drawable.profile_avatar);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (mSize != Integer.MIN_VALUE) {
            int value = getValueForSize(mSize);
            // Any offered size other than the chosen one is replaced, keeping the view square:
            // offered 300 by 120 with a 96 px size measures 96 by 96.
            if (widthSize != value || heightSize != value) {
                setMeasuredDimension(value, value);
                return;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int getValueForSize(int size) {
        if (size != IMAGE_SIZE_SMALLER && size != IMAGE_SIZE_SMALL && size != IMAGE_SIZE_LARGE)
            throw new IllegalArgumentException("Invalid size entered, use constants defined in PlayerImageView");
        int result = mSizeSmaller;
        if (size == IMAGE_SIZE_LARGE) result = mSizeLarge;
        else if (size == IMAGE_SIZE_SMALL) result = mSizeSmall;
        return result;
    }

    public void loadPlayerImage(Player player) {
        // When an image is loaded and the tag equals this player's id, binding the same player
        // again keeps the image instead of resetting to the placeholder.
        if (hasResult() && getTag() != null && player != null && player.id != null && getTag().equals(player.id)) return;
        setDefaultImage();
        if (player == null || !player.hasAsset()) {
            // Clearing the tag means a later call for any player cannot hit the early return.
            setTag(null);
            return;
        }
        // Calls the superclass directly because this class's own loadAsset overrides throw; the
        // image is not circular.
        super.loadAsset(player.getAssetId(), false);
        setTag(player.id);
    }

    @Override
    public void loadAsset(String url) {
        // Both raw overloads throw a RuntimeException wrapping NoSuchMethodException, so callers
        // must use loadPlayerImage.
        throw new RuntimeException(new NoSuchMethodException("This subclass does not support raw loading of images, use loadPlayerImage(Player player)"));
    }

    @Override
    public void loadAsset(String url, boolean circular) {
        throw new RuntimeException(new NoSuchMethodException("This subclass does not support raw loading of images, use loadPlayerImage(Player player)"));
    }

    public interface OnImageLoadedListener {
        void onImageLoaded(boolean b);
    }
}
