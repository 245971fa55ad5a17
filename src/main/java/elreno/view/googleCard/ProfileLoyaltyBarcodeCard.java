/*
 * Deprecated card that renders a customer loyalty card as a barcode image with a labelled card
 * number, and opens a full-screen barcode activity when tapped. Data is accepted only when the
 * card and its display data are non-null. The view is rebuilt only when the new card is not equal
 * to the current one.
 */
package elreno.view.googleCard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.account.CustomerLoyaltyCard;
import com.melrera.elreno.fan360.account.LoyaltyCardDisplay;

import elreno.util.BarcodeUtil;
import elreno.util.ResourceUtil;

@Deprecated
public class ProfileLoyaltyBarcodeCard extends ActionableCardView<CustomerLoyaltyCard> {

    private final ImageView mBarcodeImage;
    private final TextView mBarcodeText;
    private final int mRequestedSize;

    public ProfileLoyaltyBarcodeCard(Context context) {
        this(context, null);
    }

    public ProfileLoyaltyBarcodeCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileLoyaltyBarcodeCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mBarcodeImage = findViewById(R.id.profileBarcodeImage);
        mBarcodeText = findViewById(R.id.profileBarcodeText);
        mRequestedSize = getResources().getDimensionPixelSize(R.dimen.profile_loyalty_barcode_size);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.profile_loyalty_barcode_card_view;
    }

    @Override
    protected boolean shouldUpdate(CustomerLoyaltyCard oldData, CustomerLoyaltyCard newData) {
        // Only reached when the current data is valid, so oldData is never null here.
        return !oldData.equals(newData);
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void initialize() {
        LoyaltyCardDisplay loyaltyCardDisplay = getData().displays;

        mBarcodeImage.setImageBitmap(BarcodeUtil.generateBitmapFromBarcode(loyaltyCardDisplay, mRequestedSize));
        // The text is the branded label, one space, then the card number; a card number of 1234
        // ends the text with " 1234".
        mBarcodeText.setText(ResourceUtil.getBrandedStringByName("loyalty_profile_display_text") + " " + loyaltyCardDisplay.cardNumber);
    }

    @Override
    public void onCardClicked() {
        Intent fullScreenIntent = new Intent(getContext(), LoyaltyBarcodeFullActivity.class);

        // The full-screen activity receives the current card under the "loyaltyCard" extra key.
        fullScreenIntent.putExtra("loyaltyCard", getData());

        getContext().startActivity(fullScreenIntent);
    }

    @Override
    protected boolean isValidObject(CustomerLoyaltyCard customerLoyaltyCard) {
        return customerLoyaltyCard != null && customerLoyaltyCard.displays != null;
    }

    @Override
    public boolean isClickable() {
        return true;
    }
}
