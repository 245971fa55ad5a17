/*
 * Lets the user edit their own profile by changing a copy of the account and sending each change
 * to the account manager. onCreateView finds the views, and afterViews wires the keyboard, focus
 * and touch listeners and starts the gender reference-set fetch. onResume registers for update
 * results, clones the manager's account into mMutableAccount, fills the views and picks how email
 * is edited. Most edits are saved when a field loses focus or a picker returns, and the shared
 * success callback then re-clones the account and refreshes the views. The focus and picker
 * handlers read mMutableAccount, so they rely on onResume having found a non-null account.
 */
package elreno.module.profile;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.account.Account;
import com.melrera.elreno.fan360.common.Address;
import com.melrera.elreno.fan360.common.Email;
import com.melrera.elreno.fan360.common.Phone;
import com.melrera.elreno.fan360.common.ReferenceSet;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.enums.AddressTypeCode;
import com.melrera.elreno.fan360.enums.EmailStatusTypeCode;
import com.melrera.elreno.fan360.enums.EmailTypeCode;
import com.melrera.elreno.fan360.enums.PhoneTypeCode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.manager.AccountManager;
import elreno.manager.ProfileUpdateType;
import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;
import elreno.module.profile.dialog.PostalCodeInfoDialog;
import elreno.module.profile.dialog.ProfileEmailAuthDialogFragment;
import elreno.module.profile.dialog.ProfileEmailChangeDialogFragment;
import elreno.service.retrofit.RetrofitReferenceService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.CallableInvoker;
import elreno.util.DateFormatUtil;
import elreno.util.LocalizedStringUtil;
import elreno.util.ProfileValidater;
import elreno.view.DrawableOnTouchListener;

/**
 * The fragment itself is the listener for date picking, DoB and gender clicks, name focus changes,
 * date removal, account-manager update results and email-change results, so all of them share the
 * fields below.
 */
public class ProfileFragment extends BaseModuleFragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener, View.OnFocusChangeListener, DatePickerFragment.OnDateRemovedListener, OnProfileUpdatedListener, ProfileEmailChangeDialogFragment.OnProfileEmailChangedListener {
    // Fields
    //////////////////////////////////////////////////////////////////////////////////////
    private ProfileEmailAuthDialogFragment mEmailChangeAuthDialog;
    /**
     * Text of the name field that just gained focus, compared on focus loss to detect an edit; one
     * field serves both name fields because only one can hold focus at a time.
     */
    private String mPreviousValue;
    /**
     * Working copy of the manager's account; edits land here first and reach the manager only
     * through updateAccount or the specific update calls. Null until onResume finds an account.
     */
    private Account mMutableAccount;
    /**
     * Storage format of dateOfBirth; for example 4 July 1990 is held as "07/04/1990". afterViews
     * sets it to UTC so parsing and formatting use the same zone as the UTC calendar in onDateSet.
     */
    private SimpleDateFormat expectedFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    /**
     * Set when the gender field is tapped before the reference set has arrived; both fetch
     * callbacks clear it and hide the progress indicator.
     */
    private boolean mPendingGenderShow;
    /**
     * Gender choices, taken from the first set of the fetch response; stays null until that fetch
     * succeeds.
     */
    private ReferenceSet mGenderSet;

    // UI fields
    //////////////////////////////////////////////////////////////////////////////////////
    private EditText mProfileFirstName;

    private EditText mProfileLastName;

    private EditText mProfilePostalCode;

    private EditText mProfileMobileNumber;

    private EditText mProfileEmail;

    private TextView mProfileDoB;

    private TextView mProfileGender;

    /**
     * Calling requestFocus on one of these boxes moves focus off whichever edit text holds it,
     * which fires that text's focus-loss listener and saves its edit.
     */
    private View mProfileEmailFocusBox;

    private View mProfileDoBFocusBox;

    private View mProfileGenderFocusBox;


    // View creation
    ////////////////////////////////////////////////////////////////////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        View view = inflater.inflate(R.layout.new_profile_fragment, container, false);
        mProfileFirstName = view.findViewById(R.id.profileFirstName);
        mProfileLastName = view.findViewById(R.id.profileLastName);
        mProfilePostalCode = view.findViewById(R.id.profilePostalCode);
        mProfileMobileNumber = view.findViewById(R.id.profileMobileNumber);
        mProfileEmail = view.findViewById(R.id.profileEmail);
        mProfileDoB = view.findViewById(R.id.profileDoB);
        mProfileGender = view.findViewById(R.id.profileGender);
        mProfileEmailFocusBox = view.findViewById(R.id.profileEmailFocusBox);
        mProfileDoBFocusBox = view.findViewById(R.id.profileDoBFocusBox);
        mProfileGenderFocusBox = view.findViewById(R.id.profileGenderFocusBox);

        // Only DoB and gender go through the fragment's onClick, which dispatches on the view id.
        mProfileDoB.setOnClickListener(this);
        mProfileGender.setOnClickListener(this);

        // Runs before the view is returned, so every listener is in place before the user can
        // touch a field.
        afterViews();
        return view;
    }

    // UiAfterViews
    ////////////////////////////////////////////////////////////////////////////////////

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void afterViews() {
        // Parsing and formatting birth dates in UTC keeps the stored day from shifting with the
        // device's time zone.
        expectedFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Create a listener on our last name when the user hits the keyboard DONE button.
        mProfileLastName.setImeActionLabel(null, EditorInfo.IME_ACTION_DONE);
        mProfileLastName.setOnEditorActionListener((TextView view, int actionId, KeyEvent keyEvent) -> {
            // Masking keeps only the action bits of actionId, so the check is true only for the
            // DONE action. Moving focus to the email box makes last name lose focus, which runs
            // onFocusChange and saves it.
            boolean handled = (actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE;
            if (handled) {
                mProfileEmailFocusBox.requestFocus();
                hideKeyboard();
            }
            return handled;
        });
        mProfilePostalCode.setImeActionLabel(null, EditorInfo.IME_ACTION_DONE);
        // Same DONE handling as last name; moving focus to the DoB box makes the postal field lose
        // focus, which runs mAddressFocusChanged and saves the postal code.
        mProfilePostalCode.setOnEditorActionListener((TextView view, int actionId, KeyEvent keyEvent) -> {
            boolean handled = (actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE;
            if (handled) {
                // Move to the next field.
                mProfileDoBFocusBox.requestFocus();
                hideKeyboard();
            }
            return handled;
        });
        // Setup a listener for when the fields lose focus.
        mProfileFirstName.setOnFocusChangeListener(this);
        mProfileLastName.setOnFocusChangeListener(this);
        // Phone and postal code have their own listeners because they update sub-records through
        // their own account-manager calls instead of sending the whole account.
        mProfileMobileNumber.setOnFocusChangeListener(mPhoneFocusChanged);
        mProfilePostalCode.setOnFocusChangeListener(mAddressFocusChanged);

        // Set our Phone formatter.
        mProfileMobileNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        // When the Postal field's right drawable is pressed, throw up a dialog.
        mProfilePostalCode.setOnTouchListener(new DrawableOnTouchListener(mProfilePostalCode, DrawableOnTouchListener.Direction.RIGHT) {
            @Override
            public boolean onDrawableTouch(final MotionEvent event) {
                // Opens the postal-code info dialog only when the right drawable is touched;
                // returning true consumes the touch.
                new PostalCodeInfoDialog().show(getChildFragmentManager(), "postalDialog");
                return true;
            }
        });

        // Fetches the gender reference set in the background; the picker cannot open until it has
        // arrived.
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitReferenceService.class)
                .getReferenceSet(
                        getString(R.string.reference_set_default_topology),
                        getString(R.string.reference_set_global_topography),
                        getString(R.string.reference_set_gender_key))
                .enqueue(ElrenoCallback.ofList(ReferenceSet.class)
                        .onSuccess((call, response) -> {

                            updateProfileGenderSet(response.body());

                        })
                        .onFailure((call, error) -> {
                            // If a tap is waiting on this fetch, the wait and its progress
                            // indicator are dropped so the screen is not left busy.
                            if (mPendingGenderShow) {
                                mPendingGenderShow = false;
                                hideProgress();
                            }
                            ElrenoLogger.showPrettyError(getActivity(), error, R.string.profile_gender_error);
                        })
                );
    }

    private void updateProfileGenderSet(List<ReferenceSet> referenceSet) {
        // Returns without storing anything when isValid() is false, so a late response is dropped.
        if (!isValid()) {
            return;
        }
        // Only the first reference set of the response is kept.
        mGenderSet = referenceSet.get(0);
        if (mPendingGenderShow) {
            mPendingGenderShow = false;
            hideProgress();
            // Replays the tap that was waiting; onClick calls profileGenderClicked again, and this
            // time mGenderSet is set, so the dialog opens.
            mProfileGender.performClick();
        }
    }

    // Lifecycle
    ////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onResume() {
        super.onResume();

        AccountManager accountManager = ElrenoProxy.getInstance().getAccountManager();
        // The fragment is registered only between onResume and onPause, so update results arrive
        // only while it is resumed.
        accountManager.addListener(this);

        Account account = accountManager.getAccount();
        // With no account, mMutableAccount keeps its previous value (null on the first resume) and
        // the views are not refilled.
        if (account == null) {
            return;
        }

        // Edits go to a clone so the manager's account stays unchanged until an update call sends
        // the new values.
        mMutableAccount = account.clone();
        updateViews();

        // Non-Fan360 accounts edit email inline and save it on focus loss; Fan360 accounts get a
        // field that cannot take focus, where a tap opens the email auth dialog.
        if (!mMutableAccount.hasFan360()) {
            mProfileEmail.setOnFocusChangeListener(mEmailFocusChanged);
            mProfileEmail.setOnClickListener(null);
            mProfileEmail.setFocusableInTouchMode(true);
        } else {
            mProfileEmail.setOnFocusChangeListener(null);
            mProfileEmail.setOnClickListener(mEmailClickedListener);
            mProfileEmail.setFocusable(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        ElrenoProxy.getInstance().getAccountManager().removeListener(this);

        // Clearing focus makes a focused edit text lose focus, so its listener saves any pending
        // edit before the fragment pauses.
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            getActivity().getCurrentFocus().clearFocus();
        }

        // Hides any progress still showing, such as a pending gender fetch or an unfinished
        // update.
        hideProgress();
    }

    // UI Updates
    ////////////////////////////////////////////////////////////////////////////////////
    private void updateViews() {
        // Null until onResume has cloned an account.
        if (mMutableAccount == null) {
            return;
        }

        mProfileFirstName.setText(mMutableAccount.givenName);
        mProfileLastName.setText(mMutableAccount.surname);
        mProfileEmail.setText(mMutableAccount.getVisibleEmail());
        // Optional fields are set only when the account has a value, so a field with no value
        // keeps whatever text it already shows.
        if (mMutableAccount.hasPreferredAddress()) {
            mProfilePostalCode.setText(mMutableAccount.getPreferredAddress().postalCode);
        }

        if (mMutableAccount.hasDateOfBirth()) {
            Date date = null;
            try {
                // A stored date that does not match MM/dd/yyyy leaves date null, and the DoB text
                // is then cleared.
                date = expectedFormat.parse(mMutableAccount.dateOfBirth);
            } catch (ParseException ignored) {
            }

            if (date != null) {
                mProfileDoB.setText(DateFormatUtil.getBirthDate(getActivity(), date));
            } else {
              mProfileDoB.setText(null);
            }
        }

        if (mMutableAccount.hasGender()) {
            mProfileGender.setText(LocalizedStringUtil.getString(mMutableAccount.gender.displays));
        }

        if (mMutableAccount.hasMobilePhone()) {
            mProfileMobileNumber.setText(mMutableAccount.getMobilePhone().number);
        }
    }

    /**
     * Refreshes the views from the working copy, then sends the whole account; the result comes
     * back through onProfileUpdateSucceeded or onProfileUpdateFailed.
     */
    private void updateAccount() {
        updateViews();
        ElrenoProxy.getInstance().getAccountManager().updateAccount(mMutableAccount);
    }

    // Click Handlers
    ////////////////////////////////////////////////////////////////////////////////////
    private void profileDoBClicked() {
        // Taking focus first makes any edit text with an unsaved change lose focus and save before
        // the picker opens.
        mProfileDoBFocusBox.requestFocus();
        DatePickerFragment newFragment = new DatePickerFragment();

        // Set the current date.
        if (mMutableAccount.hasDateOfBirth()) {
            // The bundle is attached only when a birth date exists; if parsing fails it stays
            // empty, so the picker gets no initial date.
            Bundle bundle = new Bundle();
            try {
                Date initialDate = expectedFormat.parse(mMutableAccount.dateOfBirth);
                bundle.putSerializable("initialDate", initialDate);
            } catch (ParseException ignored) {
            }
            newFragment.setArguments(bundle);
        }
        newFragment.setOnDateSetListener(this);
        newFragment.setOnDateRemovedListener(this);
        newFragment.show(getChildFragmentManager(), "birthdate");
    }

    private void profileGenderClicked() {
        mProfileGenderFocusBox.requestFocus();
        // No choices yet: the tap is recorded and progress is shown, and updateProfileGenderSet
        // reopens the picker once the set arrives.
        if (mGenderSet == null) {
            mPendingGenderShow = true;
            showProgress();
            return;
        }

        // -1 leaves no item checked. The loop finds the index of the term whose key matches the
        // account's; for example, keys [M, F, X] with account key F select index 1.
        int selectedGenderPosition = -1;
        if (mMutableAccount.hasGender()) {
            String selectedKey = mMutableAccount.gender.key;
            for (ReferenceTerm t : mGenderSet.refTerms) {
                if (t.key.equals(selectedKey)) {
                    selectedGenderPosition = mGenderSet.refTerms.indexOf(t);
                }
            }
        }

        // Labels are built in refTerms order, so the `which` index passed to the click handler
        // maps back to the same term.
        CharSequence[] genders = new CharSequence[mGenderSet.refTerms.size()];
        for (int i = 0; i < genders.length; i++) {
            genders[i] = LocalizedStringUtil.getString(mGenderSet.refTerms.get(i).displays);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.profile_edit_title_select_gender)
                .setNegativeButton(R.string.dialog_negative_cancel, null)
                .setPositiveButton(R.string.dialog_positive_remove, (DialogInterface dialog, int which) -> {
                    // The remove button saves only when a gender is set; otherwise it just closes
                    // the dialog.
                    if (mMutableAccount.hasGender()) {
                        mMutableAccount.gender = null;
                        mProfileGender.setText(null);

                        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_update_profile, ElrenoGACategory.PROFILE, R.string.profile_field_gender);
                        updateAccount();
                    }
                    dialog.dismiss();
                })
                .setSingleChoiceItems(genders, selectedGenderPosition, (DialogInterface dialog, int which) -> {
                    ReferenceTerm selected = mGenderSet.refTerms.get(which);
                    // Saves only when the choice differs from the current gender, so tapping the
                    // gender already selected just closes the dialog.
                    if (!mMutableAccount.hasGender() || !mMutableAccount.gender.key.equals(selected.key)) {
                        mMutableAccount.gender = selected;
                        mProfileGender.setText(LocalizedStringUtil.getString(selected.displays));

                        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_update_profile, ElrenoGACategory.PROFILE, R.string.profile_field_gender);
                        updateAccount();
                    }
                    dialog.dismiss();
                });
        AlertDialog alert = builder.create();
        // The dialog closes only through its buttons or a selection, not by a touch outside it.
        alert.setCanceledOnTouchOutside(false);
        alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alert.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.profileDoB) {
            profileDoBClicked();
        } else if (id == R.id.profileGender) {
            profileGenderClicked();
        }
    }


    // Implementations
    ////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // DatePicker months are zero-based and Calendar.set takes the same convention; for example
        // (1990, 6, 4) is stored as "07/04/1990". The time of day left over from now is dropped
        // because the format prints only the date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.set(year, month, day);
        mMutableAccount.dateOfBirth = expectedFormat.format(calendar.getTime());

        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_update_profile, ElrenoGACategory.PROFILE, R.string.profile_field_date_of_birth);
        updateAccount();
    }

    @Override
    public void onDateRemoved() {
        // The DoB text is cleared here directly because updateViews only writes DoB when a date
        // exists, so it would not clear it.
        mProfileDoB.setText(null);

        mMutableAccount.dateOfBirth = null;
        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_update_profile, ElrenoGACategory.PROFILE, R.string.profile_field_date_of_birth);
        updateAccount();
    }

    // View Listeners
    ////////////////////////////////////////////////////////////////////////////////////
    /**
     * update the account model and call account manager.
     * Acts only when the Email View (in the profile) loses focus and {@link ProfileFragment#mProfileEmail} differs from the
     * preferred email.
     */
    private View.OnFocusChangeListener mEmailFocusChanged = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean gainFocus) {
            // if this is not a Fan360 account then you are allowed to edit your email. If this is a fan360 account then the fields can not be edited.
            if (!gainFocus && !mMutableAccount.hasFan360()) {
                // With no preferred email, any text counts as a change, including an empty field,
                // which then fails the format check.
                Email preferredEmail = mMutableAccount.getPreferredEmail();
                String email = mProfileEmail.getText().toString();

                boolean hasChanged = false;
                // this is true if the user adds a new email address,
                // or they edit their current preferred/only email address
                // Then an update will be sent out.
                if (preferredEmail == null || !email.equals(preferredEmail.email)) {
                    hasChanged = true;
                }

                if (hasChanged) {
                    // An invalid address shows an error and sends nothing; the typed text stays in
                    // the field and the account is unchanged.
                    if (!ProfileValidater.isValidEmail(email)) {
                        ElrenoLogger.showPrettyError(getApplicationContext(), R.string.sign_in_email_invalid_email_format);
                        return;
                    }

                    // if the have changed, update our email
                    Email updatedEmail = new Email();
                    // The entered address becomes a personal, preferred, unverified email sent
                    // through updateEmail rather than updateAccount; its result comes back through
                    // the update listener methods.
                    updatedEmail.type = new ReferenceTerm<>(EmailTypeCode.PERSONAL);
                    updatedEmail.preferred = true;
                    updatedEmail.email = email;
                    updatedEmail.status = new ReferenceTerm<>(EmailStatusTypeCode.UNVERIFIED);
                    ElrenoProxy proxy = ElrenoProxy.getInstance();
                    proxy.sendGAEvent(R.string.ga_update_profile, ElrenoGACategory.PROFILE, R.string.profile_field_email);
                    proxy.getAccountManager().updateEmail(updatedEmail);
                }
            }
        }
    };

    /**
     * Field initializers run at construction, before onCreateView and afterViews, so this listener
     * already exists when afterViews attaches it.
     */
    private View.OnFocusChangeListener mPhoneFocusChanged = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                ElrenoProxy proxy = ElrenoProxy.getInstance();
                Phone mobile = mMutableAccount.getPreferredPhone();

                final String number = mProfileMobileNumber.getText().toString().trim(); // get the trimmed string.
                if (mobile == null) {
                    // No phone on the account yet: only create one if a number was entered.

                    if (TextUtils.isEmpty(number)) {
                        // nothing was entered, so there is nothing to add
                        return;
                    } else {
                        // here the number field isn't null and has digits
                        mobile = new Phone();
                        mobile.type = new ReferenceTerm<>(PhoneTypeCode.CELL);
                        mobile.preferred = true;
                        if (TextUtils.isEmpty(mProfileMobileNumber.getText().toString())) {
                            return;
                        }
                    }
                }

                // An empty field with an existing phone removes that phone. A new phone never
                // reaches this branch, because an empty number already returned above.
                if (TextUtils.isEmpty(number)) {
                    // clearing out the mobile number field will trigger a deletion of the number.
                    proxy.sendGAEvent(R.string.ga_update_profile, ElrenoGACategory.PROFILE, R.string.profile_field_phone);
                    proxy.getAccountManager().removePhone(mobile, defaultSuccessCallback, defaultFailureCallback);
                } else if (!number.equals(mobile.number)) {
                    // the mobile models number is different than what now appears.

                    mobile.number = number;
                    proxy.sendGAEvent(R.string.ga_update_profile, ElrenoGACategory.PROFILE, R.string.profile_field_phone);
                    proxy.getAccountManager().updatePhone(mobile, defaultSuccessCallback, defaultFailureCallback);
                }
            }
        }
    };

    /**
     * Saves the postal code of the preferred address when the postal field loses focus, creating a
     * preferred home address if the account has none.
     */
    private View.OnFocusChangeListener mAddressFocusChanged = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only act once the user has left the text field.
            if (!hasFocus) {
                Address address = mMutableAccount.getPreferredAddress();

                final String number = mProfilePostalCode.getText().toString().trim(); // get the trimmed string.

                if (address == null) {
                    // No address on the account yet: only create one if a postal code was entered.

                    if (TextUtils.isEmpty(number)) {
                        // nothing was entered, so there is nothing to add
                        return;
                    } else {
                        // here the postal code field isn't empty
                        address = new Address();
                        address.type = new ReferenceTerm<>(AddressTypeCode.HOME);
                        address.preferred = true;
                    }
                }


                // Unlike the phone, clearing the field does not remove the address; an existing
                // address is sent with an empty postal code.
                if (!number.equals(address.postalCode)) {
                    // the address's postal code is different than what now appears.

                    address.postalCode = number;
                    ElrenoProxy proxy = ElrenoProxy.getInstance();
                    proxy.sendGAEvent(R.string.ga_update_profile, ElrenoGACategory.PROFILE, R.string.profile_field_postal_code);
                    proxy.getAccountManager().updateAddress(address, defaultSuccessCallback, defaultFailureCallback);
                }
            }
        }
    };

    /**
     * the first name/last name update the user name for the profile.
     */
    @Override
    public void onFocusChange(View view, boolean gainedFocus) {
        // Snapshots the text on focus gain and compares it on focus loss, so leaving a name field
        // unchanged sends nothing.
        if (view instanceof EditText) {
            if (gainedFocus) {
                mPreviousValue = ((EditText) view).getText().toString();
            } else {
                final String currentValue = ((EditText) view).getText().toString();
                if (!currentValue.equals(mPreviousValue)) {
                    int id = view.getId();
                    if (id == R.id.profileLastName) {
                        // The last name of the user has changed.
                        if (TextUtils.isEmpty(currentValue)) {
                            // An empty name shows an error and leaves the model unchanged, even
                            // though the field now shows empty text.
                            mPreviousValue = null; // reset out previously typed text
                            ElrenoLogger.showPrettyError(getApplicationContext(), R.string.profile_last_name_invalid);
                            return;
                        }

                        mMutableAccount.surname = currentValue;
                        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_update_profile, ElrenoGACategory.PROFILE, R.string.profile_field_last_name);
                    } else if (id == R.id.profileFirstName) {
                        // The first name of the user has changed.
                        if (TextUtils.isEmpty(currentValue)) {
                            mPreviousValue = null; // reset out previously typed text
                            ElrenoLogger.showPrettyError(getApplicationContext(), R.string.profile_first_name_invalid);
                            return;
                        }

                        mMutableAccount.givenName = currentValue;
                        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_update_profile, ElrenoGACategory.PROFILE, R.string.profile_field_first_name);
                    } else {
                        // Only first and last name use this listener; any other edit text is
                        // ignored.
                        return;
                    }

                    updateAccount();
                }

                // Cleared after every focus loss, so the next field's snapshot starts fresh.
                mPreviousValue = null;
            }
        }
    }

    private void showEmailChangeAuthDialog() {
        // Created on first use and then reused; the listener is set again before each show.
        if (mEmailChangeAuthDialog == null) {
            mEmailChangeAuthDialog = ProfileEmailAuthDialogFragment.newInstance();
        }
        mEmailChangeAuthDialog.setOnProfileEmailChangedListener(this);
        mEmailChangeAuthDialog.show(getChildFragmentManager(), "emailAuthDialog");
    }

    @Override
    public void onProfileEmailChanged(String email) {
        mProfileEmail.setText(email);
        // Runs the shared success callback, which reloads the account and refreshes the views so
        // the new email shows.
        CallableInvoker.invoke(defaultSuccessCallback);
    }

    @Override
    public void onProfileUpdateSucceeded(Account account) {
        CallableInvoker.invoke(defaultSuccessCallback);
    }

    @Override
    public void onProfileUpdateFailed(ProfileUpdateType updateType, Throwable error) {
        // Runs the shared failure path (hide progress, generic error), then shows the error's
        // debug message.
        CallableInvoker.invoke(defaultFailureCallback);

        ElrenoLogger.showDebugMessage(getActivity(), error);
    }

    Callable<Boolean> defaultSuccessCallback = new Callable<Boolean>() {
        @Override
        public Boolean call() throws Exception {
            // Re-clones from the manager, so changes sent through updatePhone, updateAddress or
            // updateEmail, which bypass mMutableAccount, appear in the working copy and the views.
            mMutableAccount = ElrenoProxy.getInstance().getAccountManager().getAccount().clone();
            ElrenoLogger.showSuccess(getApplicationContext(), R.string.profile_update_success);
            updateViews();
            hideProgress();
            return true;
        }
    };

    /**
     * Used for the phone and address calls and for update failures reported to the listener; it
     * only hides progress and shows a generic error.
     */
    Callable<Boolean> defaultFailureCallback = () -> {
        hideProgress();

        ElrenoLogger.showOopsError(getApplicationContext());
        return true;
    };

    /**
     * Fan360 accounts change their email through the email auth dialog.
     */
    private View.OnClickListener mEmailClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Focusing the box first saves any other field being edited before the auth dialog
            // opens.
            mProfileEmailFocusBox.requestFocus();
            showEmailChangeAuthDialog();
        }
    };
}
