/*
 * Renders a loyalty descriptor as a compact card. The constructor inflates the outer layout and
 * keeps the header image, person image and data container. initialize fills in the barcode area
 * with a 1D or 2D sub-layout, inflating it again only when the barcode kind changes, and then
 * looks up the meta text views and barcode view inside it. It then resets colours and text through
 * clear and applies the descriptor's person image, colours, header image, first two fields and
 * barcode. A click sends an analytics event and opens the expanded activity with the descriptor as
 * an extra.
 */
package elreno.view.described.loyalty;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.FieldDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.LoyaltyDescriptor;

import elreno.OS;
import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.util.BarcodeUtil;
import elreno.util.ColorUtil;
import elreno.view.AbstractAssetImageView;

public class SmallLoyaltyCardInnerCardView extends BaseLoyaltyCardView<LoyaltyDescriptor> {
    public SmallLoyaltyCardInnerCardView(Context context) {
        this(context, null);
    }

    public SmallLoyaltyCardInnerCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The meta text views and barcode view are not looked up here because they live in the
     * swappable sub-layout; initViewReferences finds them after each inflation.
     */
    public SmallLoyaltyCardInnerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.loyalty_card_view, this);

        mHeaderImage = findViewById(R.id.cardHeaderImage);
        mPersonImage = findViewById(R.id.personImage);
        mCardDataContainer = findViewById(R.id.cardDataContainer);

        // Both images keep their loaded picture and fall back to a placeholder drawable.
        mHeaderImage.setRetainImage(true);
        mHeaderImage.setDefaultImage(R.drawable.loyalty_card_header_placeholder);

        mPersonImage.setRetainImage(true);
        mPersonImage.setDefaultImage(R.drawable.profile_placeholder);
    }

    @TargetApi(21)
    @Override
    public void onCardClicked() {
        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_preview_loyalty_card, ElrenoGACategory.LOYALTY, 0);

        Intent intent = new Intent(getContext(), LoyaltyCardExpandedActivity.class);
        // The expanded screen receives the bound descriptor under the "loyaltyCard" key.
        intent.putExtra("loyaltyCard", getData());

        // The scene transition needs API 21, and the cast means this path requires the view's
        // context to be an Activity.
        if (OS.hasLollipopLevel21()) {
            getContext().startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity)getContext()).toBundle());
        } else {
            getContext().startActivity(intent);
        }
    }

    @Override
    protected boolean shouldUpdate(LoyaltyDescriptor oldDescriptor, LoyaltyDescriptor newDescriptor) {
        // Relies on LoyaltyDescriptor.equals; an equal descriptor skips re-initialization.
        return !oldDescriptor.equals(newDescriptor);
    }

    @Override
    protected void initialize() {
        LoyaltyDescriptor descriptor = getData();

        boolean is2d = BarcodeUtil.is2d(descriptor.barcode);

        // A null mUsing2dLayout means no sub-layout has been inflated yet. For example, 1D then 2D
        // removes the old views and inflates the 2D layout, while 2D then 2D reuses the existing
        // views.
        if (mUsing2dLayout == null || is2d != mUsing2dLayout) {
            mCardDataContainer.removeAllViews();

            if (is2d) {
                LayoutInflater.from(getContext()).inflate(R.layout.loyalty_card_small_2d, mCardDataContainer);
            } else {
                LayoutInflater.from(getContext()).inflate(R.layout.loyalty_card_small_1d, mCardDataContainer);
            }

            mUsing2dLayout = is2d;

            // The old text views were removed with the container's children, so the references
            // must be refreshed before clear uses them.
            initViewReferences();
        }

        // Resetting first stops values from a previous descriptor lingering; for example, a new
        // descriptor with a single field leaves the second meta row empty.
        clear();

        if (descriptor.personImage != null) {
            mPersonImage.setVisibility(View.VISIBLE);
            mPersonImage.loadAsset(descriptor.personImage);
        } else {
            mPersonImage.setVisibility(View.GONE);
        }

        // Integer.MIN_VALUE is the "no colour" result, in which case the default colours set by
        // clear stay.
        int backgroundColor = ColorUtil.getColorFromHexString(descriptor.hexBackgroundColor);
        if (backgroundColor != Integer.MIN_VALUE) {
            setCardBackgroundColor(backgroundColor);
        }

        int textColor = ColorUtil.getColorFromHexString(descriptor.hexTextColor);
        if (textColor != Integer.MIN_VALUE) {
            setTextColor(textColor);
        }

        mHeaderImage.loadAsset(descriptor.backgroundImage);

        // Only the first two fields are shown; any further fields are ignored.
        if (!descriptor.fields.isEmpty()) {
            FieldDescriptor fieldDescriptor = descriptor.fields.get(0);
            mMeta1Header.setText(fieldDescriptor.label);
            mMeta1Value.setText(fieldDescriptor.value);

            if (descriptor.fields.size() > 1) {
                fieldDescriptor = descriptor.fields.get(1);
                mMeta2Header.setText(fieldDescriptor.label);
                mMeta2Value.setText(fieldDescriptor.value);
            }
        }

        // The barcode view is only loaded when both the barcode and its type are present.
        if (descriptor.barcode != null && descriptor.barcode.type != null) {
            mBarcode.loadBarcode(descriptor.barcode, true);
        }
    }

    private void initViewReferences() {
        mMeta1Header = findViewById(R.id.cardMetaHeader1);
        mMeta1Value = findViewById(R.id.cardMetaValue1);

        mMeta2Header = findViewById(R.id.cardMetaHeader2);
        mMeta2Value = findViewById(R.id.cardMetaValue2);

        mBarcode = findViewById(R.id.barCode);
    }

    /**
     * Covers the four meta text views only.
     */
    private void setTextColor(int color) {
        mMeta1Header.setTextColor(color);
        mMeta1Value.setTextColor(color);

        mMeta2Value.setTextColor(color);
        mMeta2Header.setTextColor(color);
    }

    private void clear() {
        setTextColor(getDefaultTextColor());
        setCardBackgroundColor(getDefaultBackgroundColor());

        mMeta1Header.setText(null);
        mMeta2Header.setText(null);
        mMeta1Value.setText(null);
        mMeta2Value.setText(null);
        mPersonImage.setVisibility(View.VISIBLE);
        mPersonImage.setImageResource(R.drawable.profile_placeholder);
    }

    @Override
    protected boolean isValidObject(LoyaltyDescriptor object) {
        return object != null && object.hasValidData();
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    private final AbstractAssetImageView mHeaderImage;
    private final AbstractAssetImageView mPersonImage;
    private final ViewGroup mCardDataContainer;

    private TextView mMeta1Header;
    private TextView mMeta1Value;
    private TextView mMeta2Header;
    private TextView mMeta2Value;
    private BarcodeView mBarcode;

    /**
     * Tri-state: null before the first initialize, then true or false for the inflated layout.
     */
    private Boolean mUsing2dLayout;
}
