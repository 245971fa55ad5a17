/*
 * Shows one loyalty card full screen, with its barcode and card number at maximum brightness, and
 * lets the user delete it. The card arrives as a parcelable extra read in parseExtras, which has
 * to fill mLoyaltyCard before onCreate draws it. Delete asks for confirmation, shows progress and
 * enqueues a server call with this activity as the callback. On success the card is removed from
 * the cached account and the screen closes; otherwise progress is hidden and a generic error is
 * shown.
 */
package elreno.view.googleCard;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.WindowManager;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.account.CustomerLoyaltyCard;
import com.melrera.elreno.fan360.account.LoyaltyCardDisplay;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.module.ElrenoActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitLoyaltyService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.BarcodeUtil;
import elreno.util.ResourceUtil;

public class LoyaltyBarcodeFullActivity extends ElrenoActivity implements Callback<ResponseBody> {

    /**
     * Intent extra key under which callers pass the CustomerLoyaltyCard parcelable.
     */
    public static final String CUSTOMER_LOYALTY_CARD = "loyaltyCard";
    /**
     * Null when the extra is missing, in which case onCreate draws no barcode or card number.
     */
    private CustomerLoyaltyCard mLoyaltyCard;

    @Override
    public int getContentResourceID() {
        return R.layout.loyalty_barcode_full_activity;
    }

    @Override
    public void parseExtras(Bundle arguments) {
        if (arguments != null && arguments.containsKey(CUSTOMER_LOYALTY_CARD)) {
            mLoyaltyCard = arguments.getParcelable(CUSTOMER_LOYALTY_CARD);
        }

        super.parseExtras(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set the brightness to max levels to ensure barcode is most readable to scanner
        getWindow().getAttributes().screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;

        ImageView barcode = findViewById(R.id.giantBarcode);
        TextView cardNumberText = findViewById(R.id.barcodeText);
        if (mLoyaltyCard != null && mLoyaltyCard.displays != null) {
            LoyaltyCardDisplay display = mLoyaltyCard.displays;
            // Load the barcode image
            if (barcode != null) {
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                // The barcode is drawn at half the screen width in pixels, e.g. 540 on a
                // 1080-pixel-wide display.
                int qrCodeDimension = displayMetrics.widthPixels / 2;
                Bitmap bitmap = BarcodeUtil.generateBitmapFromBarcode(display, qrCodeDimension);
                barcode.setImageBitmap(bitmap);
            }
            // Load the card number text
            if (cardNumberText != null) {
                cardNumberText.setText(display.cardNumber);
            }
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Removes the logo so the bar shows a branded title, looked up by resource name,
            // instead.
            actionBar.setLogo(null);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(ResourceUtil.getBrandedStringByName("loyalty_profile_display_text"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Adds the delete action to the bar; onOptionsItemSelected matches its id.
        inflater.inflate(R.menu.action_delete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.actionDelete) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.loyalty_delete_confirm))
                    .setPositiveButton("Yes", (dialog, which) -> {
                        showProgress();
                        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_delete_loyalty_card, ElrenoGACategory.PROFILE, 0);
                        // Passing this as the Callback routes the result to onResponse or
                        // onFailure below.
                        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitLoyaltyService.class).deleteLoyaltyCardById(mLoyaltyCard.customerId, mLoyaltyCard.id).enqueue(this);
                    })
                    .setNegativeButton("No", null)
                    .create()
                    .show();

            // Returning true marks the delete item as handled, so the superclass does not see it.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            hideProgress();
            // Remove the card from the local loyalty cards account object
            ElrenoProxy.getInstance().getAccountManager().getAccount().customerLoyaltyCards.remove(mLoyaltyCard);
            // The screen closes only after a successful delete has updated the cached account.
            finish();
        } else {
            // A non-successful HTTP status is logged for debugging and then treated as a failure
            // with no throwable, which hides progress and shows the generic error.
            ElrenoLogger.showDebugMessage(this, response);
            onFailure(call, null);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        hideProgress();
        ElrenoLogger.showGenericError(this, t);
    }
}
