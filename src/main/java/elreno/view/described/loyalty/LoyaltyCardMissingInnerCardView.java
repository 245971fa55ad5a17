/*
 * Card for a LoyaltyCardMissingDescriptor, showing a logo, a description and an optional add
 * button styled from the descriptor. Each initialize first resets the view to the shared default
 * colours and empty content. It then applies the descriptor's colours, text, navigation button and
 * icon, so a reused view carries nothing over from an earlier descriptor.
 */
package elreno.view.described.loyalty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.LoyaltyCardMissingDescriptor;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.util.ColorUtil;
import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.SimpleAssetImageView;

public class LoyaltyCardMissingInnerCardView extends BaseLoyaltyCardView<LoyaltyCardMissingDescriptor> {

    private final SimpleAssetImageView mLogo;
    private final TextView mBodyText;
    private final Button mAddButton;

    public LoyaltyCardMissingInnerCardView(Context context) {
        this(context, null);
    }

    public LoyaltyCardMissingInnerCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoyaltyCardMissingInnerCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.loyalty_card_missing_card_view, this);

        mLogo = findViewById(R.id.cardLogo);
        mLogo.setRetainImage(true);
        mBodyText = findViewById(R.id.cardBodyText);
        mAddButton = findViewById(R.id.cardAddButton);
    }

    @Override
    protected boolean shouldUpdate(LoyaltyCardMissingDescriptor oldObject, LoyaltyCardMissingDescriptor newObject) {
        return !oldObject.equals(newObject);
    }

    @Override
    protected boolean isValidObject(LoyaltyCardMissingDescriptor object) {
        return object != null && object.hasValidData();
    }

    @Override
    protected void initialize() {
        // The reset comes first because the steps below only set colours and the button when the
        // descriptor provides them.
        clear();
        final LoyaltyCardMissingDescriptor data = getData();


        final int cardColor = ColorUtil.getColorFromHexString(data.hexBackgroundColor);
        if(cardColor != Integer.MIN_VALUE) {
            this.setCardBackgroundColor(cardColor);
        }

        // Text colour is applied only when parsed; otherwise the defaults from clear remain.
        final int textColor = ColorUtil.getColorFromHexString(data.hexTextColor);
        if (textColor != Integer.MIN_VALUE) {
            mBodyText.setTextColor(textColor);
            mAddButton.setTextColor(textColor);
        }

        mBodyText.setText(LocalizedStringUtil.getString(data.description));
        // The button stays GONE from clear unless the navigation is valid. A tap runs the
        // generated navigation listener first and then sends the add-card analytics event with
        // value 0.
        if (ViewDescriptorUtils.isValidNavigation(data.button)) {
            mAddButton.setVisibility(VISIBLE);
            mAddButton.setText(LocalizedStringUtil.getString(data.button.name));
            final OnClickListener listener = ViewDescriptorUtils.generateNavigation(getContext(), data.button);
            mAddButton.setOnClickListener(view -> {
                listener.onClick(view);
                ElrenoProxy.getInstance().sendGAEvent(R.string.ga_add_loyalty_card, ElrenoGACategory.LOYALTY, 0);
            });
        }

        mLogo.loadAsset(data.icon);
    }

    /**
     * Restores the base class's cached default colours and hides and empties every piece of
     * content, so initialize starts from a blank card.
     */
    private void clear() {
        setCardBackgroundColor(getDefaultBackgroundColor());
        mBodyText.setTextColor(getDefaultTextColor());
        mAddButton.setTextColor(getDefaultTextColor());

        mAddButton.setText(null);
        mAddButton.setVisibility(GONE);
        mBodyText.setText(null);
        mLogo.clearImageDrawable();
    }

    @Override
    public boolean isClickable() {
        return false;
    }
}
