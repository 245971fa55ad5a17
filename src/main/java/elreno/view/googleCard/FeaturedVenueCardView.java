/*
 * Card showing a venue's image, name and primary address. The image is sized to 16:9 of its
 * laid-out width and then loaded from the venue's primary asset; if the view has not been measured
 * yet, that work waits for a global layout pass. The card rebinds when the venue changes or when
 * the image has no result yet, and it reports itself as not clickable.
 */
package elreno.view.googleCard;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.common.Asset;
import com.melrera.elreno.fan360.venue.Venue;

import elreno.util.CommonUtil;
import elreno.util.LocalizedStringUtil;
import elreno.view.SimpleAssetImageView;

public class FeaturedVenueCardView extends ElrenoCardView<Venue> {

    private final TextView mVenueName;
    private final TextView mVenueAddress;

    private SimpleAssetImageView mVenueImage;

    public FeaturedVenueCardView(Context context) {
        this(context, null);
    }

    public FeaturedVenueCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeaturedVenueCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPreventCornerOverlap(false);

        LayoutInflater.from(context).inflate(R.layout.new_featured_venue_view, this);

        mVenueImage = findViewById(R.id.venueImage);
        mVenueImage.setRetainImage(true);
        mVenueName = findViewById(R.id.venueName);
        mVenueAddress = findViewById(R.id.venueAddress);

    }

    @Override
    protected void initialize() {
        Venue data = getData();
        // Unlike the featured event card, this waits until both dimensions are positive before
        // sizing.
        if (mVenueImage.getHeight() == 0 || mVenueImage.getWidth() == 0) {
            // Wait until the venue image has been laid out so its size is known
            mVenueImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @TargetApi(16)
                @Override
                public void onGlobalLayout() {
                    if (mVenueImage.getHeight() > 0 && mVenueImage.getWidth() > 0) {
                        initVenueImage();
                        // Detached after the first pass with a real size, so the image is sized
                        // and loaded only once per deferral.
                        mVenueImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        } else {
            initVenueImage();
        }

        mVenueName.setText(LocalizedStringUtil.getString(data.name));

        // The address text is set when a primary address exists and cleared otherwise.
        if (data.getPrimaryAddress() != null) {
            mVenueAddress.setText(CommonUtil.parseAddress(data.getPrimaryAddress()));
        } else {
            mVenueAddress.setText("");
        }
    }

    protected void initVenueImage() {
        // A width of 640, for example, gives 640 / 16 * 9 = 360 for the height, truncated to an
        // int.
        int desiredHeight = (int) (mVenueImage.getWidth() / 16.0f * 9.0f);
        ViewGroup.LayoutParams params = mVenueImage.getLayoutParams();
        params.height = desiredHeight;
        mVenueImage.setLayoutParams(params);
        mVenueImage.setDesiredHeight(desiredHeight);

        Asset primaryAsset = getData().getPrimaryAsset();
        // Without a primary asset the view is still resized, but nothing is loaded.
        if (primaryAsset != null) {
            mVenueImage.loadAsset(primaryAsset);
        }

    }

    @Override
    protected boolean shouldUpdate(Venue first, Venue second) {
        // The same venue id still rebinds while the image has no result, giving a pending or
        // failed load another chance.
        return !first.id.equals(second.id) || (!mVenueImage.hasResult());
    }

    @Override
    protected boolean isValidObject(Venue object) {
        // Only a non-empty id is required; name and address are not checked here.
        return object != null && !TextUtils.isEmpty(object.id);
    }

    @Override
    public boolean isClickable() {
        return false;
    }
}
