/*
 * Deprecated card with no data that shows branded add-loyalty texts and one action. The action
 * logs an analytics event and opens the loyalty card scan screen. Because isValidObject and
 * shouldUpdate both return true, every setData call, even with null, rebuilds the action through
 * initialize.
 */
package elreno.view.googleCard;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrera.elreno.core.R;

import elreno.ElrenoProxy;
import elreno.domain.Action;
import elreno.domain.ElrenoGACategory;
import elreno.module.loyalty.LoyaltyCardScanActivity;
import elreno.util.ResourceUtil;

@Deprecated
public class ProfileAddLoyaltyCard extends ActionableCardView<Void> {

    public ProfileAddLoyaltyCard(Context context) {
        this(context, null);
    }

    public ProfileAddLoyaltyCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ProfileAddLoyaltyCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        ((TextView) findViewById(R.id.profileLoyaltyTitle)).setText(
                ResourceUtil.getBrandedStringByName("loyalty_profile_title_add"));
        ((TextView) findViewById(R.id.profileLoyaltyMessage)).setText(
                ResourceUtil.getBrandedStringByName("loyalty_profile_message_add"));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.profile_loyalty_card_view;
    }

    @Override
    protected boolean isValidObject(Void Void) {
        return true;
    }

    @Override
    protected boolean shouldUpdate(Void oldData, Void newData) {
        return true;
    }

    @Override
    protected void initialize() {
        // Clearing first keeps a single action across the repeated initialize calls that every
        // setData triggers.
        clearActions();
        addAction(new Action(R.string.loyalty_profile_button_add, v -> {
            ElrenoProxy.getInstance().sendGAEvent(R.string.ga_add_loyalty_card,
                    ElrenoGACategory.PROFILE, 0);
            getContext().startActivity(new Intent(getContext(), LoyaltyCardScanActivity.class));
        }));
    }

    @Override
    protected void updateContentMarginsForParams(ViewGroup.LayoutParams params) {
        // Do nothing and don't use default implementation.
    }

    /**
     * Returning false means the base constructor attaches no click listener to the card itself.
     */
    @Override
    public boolean isClickable() {
        return false;
    }
}
