/*
 * Lets the user type a loyalty card number and registers it for the current account through the
 * loyalty service, returning the outcome to the calling activity. The title, description and field
 * hint come from query parameters of the intent's data URI; they are read in parseExtras and
 * applied to the views in onCreate. The save action is enabled only while the field holds
 * non-blank text. Save or the keyboard's Done action calls confirmCardNumber, which maps the
 * server response to a result: RESULT_OK with the card under CUSTOMER_LOYALTY_CARD,
 * INPUT_CANCELLED on 409, or RESULT_CANCELED when the user declines to retry after a 404.
 */
package elreno.module.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.account.CustomerLoyaltyCard;
import com.melrera.elreno.fan360.alias.LoyaltyAliasTypeCode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.module.ElrenoActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitLoyaltyService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.view.OnActionBarActionEnabledListener;

public class ManualInputActivity extends ElrenoActivity implements OnActionBarActionEnabledListener {

    public static final String CUSTOMER_LOYALTY_CARD = "loyalty";
    /**
     * A custom result code, distinct from RESULT_OK and RESULT_CANCELED, so the caller can tell
     * the 409 outcome apart from a plain cancel.
     */
    public static final int INPUT_CANCELLED = 42;

    /**
     * Null until onCreateOptionsMenu runs, which is why onActionBarActionEnabled checks it.
     */
    private MenuItem            mSave;
    private TextInputEditText   mCardNumber;

    private String mDescText;
    // the title for the activity
    private String mTitle;
    private String mCardNumberHintText;

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        if (getIntent() != null && getIntent().getData() != null) {
            Uri data = getIntent().getData();
            // A missing parameter leaves its field null. The title and description views then keep
            // their layout text, while the hint is set to null.
            mTitle = data.getQueryParameter("enterTitle");
            mDescText = data.getQueryParameter("enterDescription");
            mCardNumberHintText = data.getQueryParameter("enterPlaceholder");
        }
    }

    @Override
    public int getContentResourceID() {
        return R.layout.manual_input_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextInputLayout             loyaltyCardTextInputLayout = findViewById(R.id.loyaltyCardTextInputLayout);
        mCardNumber = findViewById(R.id.cardNumber);
        TextView description = findViewById(R.id.manualInputInstructionsText);
        TextView title = findViewById(R.id.mainText);

        if (loyaltyCardTextInputLayout != null) {
            loyaltyCardTextInputLayout.setHint(mCardNumberHintText);
        }

        if (title != null && mTitle != null) {
            title.setText(mTitle);
        }

        if (description != null && mDescText != null) {
            description.setText(mDescText);
        }

        if (mCardNumber != null) {
            mCardNumber.addTextChangedListener(mEmptyTextWatcher);
            // Done with blank text is consumed without sending anything. Other editor actions
            // return false so the default handling still runs.
            mCardNumber.setOnEditorActionListener((textView, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!TextUtils.isEmpty(mCardNumber.getText().toString().trim())) {
                        confirmCardNumber();
                    }
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * Built as a field initializer, so the watcher already exists when onCreate attaches it.
     */
    private TextWatcher mEmptyTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            checkCardNumberAvailable();
        }
    };

    private void checkCardNumberAvailable() {
        // The check is made on trimmed text: "   " disables save, while " 123 " enables it.
        if (TextUtils.isEmpty(mCardNumber.getText().toString().trim())) {
            onActionBarActionEnabled(false);
        } else if (TextUtils.isEmpty(mCardNumber.getText().toString())) {
            onActionBarActionEnabled(false);
        } else {
            onActionBarActionEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_save, menu);
        mSave = menu.findItem(R.id.actionSave);
        // Starts disabled while the field is empty, like after an edit.
        if (mCardNumber != null) {
            checkCardNumberAvailable();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        if (itemId == R.id.actionSave) {
            confirmCardNumber();
        }

        return super.onOptionsItemSelected(item);
    }

    private void confirmCardNumber() {
        showProgress();

        // The card is built with the CARD_NUMBER type, null in the second argument, and the field
        // text as typed, untrimmed.
        CustomerLoyaltyCard loyaltyCard = new CustomerLoyaltyCard(LoyaltyAliasTypeCode.CARD_NUMBER,
                                                                  null,
                                                                  mCardNumber.getText().toString());

        // The request is made for the id of AccountManager's current account. enqueue runs it
        // asynchronously and reports back through the callback below.
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitLoyaltyService.class)
                                     .createLoyaltyCard(ElrenoProxy.getInstance().getAccountManager().getAccount().id, loyaltyCard)
                                     .enqueue(new Callback<CustomerLoyaltyCard>() {
                                         @Override
                                         public void onResponse(Call<CustomerLoyaltyCard> call, Response<CustomerLoyaltyCard> response) {
                                             // On success the card returned by the server goes
                                             // back to the caller, the activity finishes, and a GA
                                             // success event is sent.
                                             if (response.isSuccessful()) {

                                                 ElrenoLogger.showSuccess(ManualInputActivity.this, R.string.loyalty_connected_success);
                                                 Intent intent = new Intent();
                                                 intent.putExtra(CUSTOMER_LOYALTY_CARD, response.body());
                                                 setResult(RESULT_OK, intent);
                                                 finish();

                                                 ElrenoProxy.getInstance().sendGAEvent(R.string.ga_add_loyalty_card_successful, ElrenoGACategory.LOYALTY, 0);

                                             } else if (response.code() == 409) {
                                                 // A 409 shows the connections-exceeded message and
                                                 // finishes with INPUT_CANCELLED, without hiding the
                                                 // progress first.
                                                 ElrenoLogger.showPrettyError(ManualInputActivity.this, response, R.string.loyalty_scan_connections_exceeded);
                                                 // this stops from retrying scan
                                                 Intent intent = new Intent();
                                                 setResult(INPUT_CANCELLED, intent);
                                                 finish();
                                             } else if (response.code() == 404) {
                                                 /* card not found, give them multiple retry options*/
                                                 ElrenoLogger.showDebugMessage(ManualInputActivity.this, response);
                                                 // For a 404, both "try again" and dismissing with
                                                 // back call restartInput. Touches outside the dialog
                                                 // are turned off, so only the buttons or back can
                                                 // close it.
                                                 AlertDialog.Builder builder = new AlertDialog.Builder(ManualInputActivity.this);
                                                 builder.setMessage (R.string.loyalty_error_dialog_message);
                                                 builder.setPositiveButton (R.string.loyalty_error_dialog_action_tryagain, (dialog, which) -> {
                                                     /* try again, bring the keyboard right up */
                                                     restartInput();
                                                 });
                                                 builder.setNegativeButton (R.string.loyalty_error_dialog_action_cancel, (dialog, which) -> {
                                                     /* no retry option */
                                                     Intent intent = new Intent();
                                                     setResult(RESULT_CANCELED, intent);
                                                     finish();
                                                 });
                                                 builder.setOnCancelListener (dialog -> {
                                                     restartInput();
                                                 });
                                                 builder.show().setCanceledOnTouchOutside (false);
                                             } else {
                                                 ElrenoLogger.showDebugMessage(ManualInputActivity.this, response);
                                                 ElrenoProxy.getInstance().sendGAEvent(R.string.ga_add_loyalty_card_failure, ElrenoGACategory.LOYALTY, 0);
                                                 // Any other status sends a GA failure event and
                                                 // reuses onFailure with a null throwable. That shows
                                                 // the generic error and hides the progress, leaving
                                                 // the screen open for another attempt.
                                                 onFailure(call, null);
                                             }
                                         }

                                         @Override
                                         public void onFailure(Call<CustomerLoyaltyCard> call, Throwable t) {
                                             ElrenoLogger.showGenericError(ManualInputActivity.this, t);
                                             hideProgress();
                                         }
                                     });
    }

    private void restartInput() {
        hideProgress();
        // Hides the progress and asks for the soft keyboard to be shown, so the user can edit the
        // number right away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onActionBarActionEnabled(boolean enabled) {
        // A call before the menu is created is ignored; onCreateOptionsMenu re-runs the check once
        // the item exists.
        if (mSave != null) {
            mSave.setEnabled(enabled);
        }
    }
}
