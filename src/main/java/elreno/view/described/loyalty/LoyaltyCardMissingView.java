/*
 * Section that shows a header title, an optional link and an inner LoyaltyCardMissingInnerCardView
 * for a LoyaltyCardMissingDescriptor. init keeps the last descriptor and re-renders only when the
 * new one differs; invalid data hides the whole section. The same descriptor is passed to the
 * inner card, which renders its own body and button.
 */
package elreno.view.described.loyalty;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.LoyaltyCardMissingDescriptor;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.described.DescribedView;

public class LoyaltyCardMissingView extends DescribedView<LoyaltyCardMissingDescriptor> {

    private final LoyaltyCardMissingInnerCardView mTicketCard;
    private final TextView mLink;
    private final TextView mTitle;
    /**
     * Last descriptor passed to init, compared against the next one to skip redundant work.
     */
    private LoyaltyCardMissingDescriptor mDescriptor;

    public LoyaltyCardMissingView(Context context) {
        this(context, null);
    }

    public LoyaltyCardMissingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoyaltyCardMissingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        getLayoutInflater().inflate(R.layout.loyalty_card_missing_view, this);

        mTicketCard = findViewById(R.id.ticketCardView);
        mTitle = findViewById(R.id.headerName);
        mLink = findViewById(R.id.headerLink);
    }

    @Override
    public void init(LoyaltyCardMissingDescriptor data) {
        // data must be non-null, because once it is stored, hasValidData is called on it directly.
        if (this.mDescriptor == null || !this.mDescriptor.equals(data)) {
            this.mDescriptor = data;

            if (this.mDescriptor.hasValidData()) {
                showDescribedView();
                mTitle.setText(LocalizedStringUtil.getString(this.mDescriptor.name));

                // The link shows only for a valid navigation. A tap navigates and then sends the
                // same add-card analytics event as the inner card's button.
                if (ViewDescriptorUtils.isValidNavigation(this.mDescriptor.link)) {
                    mLink.setVisibility(VISIBLE);
                    mLink.setText(LocalizedStringUtil.getString(this.mDescriptor.link.name));
                    final OnClickListener listener = ViewDescriptorUtils.generateNavigation(getContext(), this.mDescriptor.link);
                    mLink.setOnClickListener(view -> {
                        listener.onClick(view);
                        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_add_loyalty_card, ElrenoGACategory.LOYALTY, 0);
                    });
                } else {
                    mLink.setVisibility(GONE);
                }

                // The inner card receives the full descriptor rather than individual fields.
                mTicketCard.setData(data);

            } else {
                hideDescribedView();
            }
        }
    }
}
