/*
 * Builds and reads a ticket request form: the user picks a request type from radio buttons,
 * optionally a single event from a spinner, a quantity, and an email and/or phone contact.
 * getTicketRequest turns that input into a TicketRequest, or returns null after showing an error.
 * Events load asynchronously in onCreate and are filtered to ticketable ones. They reach the form
 * through setEvents, which refills the adapter and applies any event id passed in the arguments.
 * The type radio buttons are inflated from a string array, and the id of the one treated as the
 * single-event choice drives mGameRequest and the picker's visibility.
 */
package elreno.module.dimension.ticket;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.account.Account;
import com.melrera.elreno.fan360.common.Email;
import com.melrera.elreno.fan360.common.Phone;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.communications.TicketRequest;
import com.melrera.elreno.fan360.enums.EmailStatusTypeCode;
import com.melrera.elreno.fan360.enums.EmailTypeCode;
import com.melrera.elreno.fan360.enums.PhoneTypeCode;
import com.melrera.elreno.fan360.enums.TicketRequestContactMethodTypeCode;
import com.melrera.elreno.fan360.enums.TicketRequestTypeCode;
import com.melrera.elreno.fan360.events.Event;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Response;

import elreno.OS;
import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.manager.AuthenticationManager;
import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitEventService;
import elreno.service.retrofit.callback.ElrenoRetrofitErrorCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.NewEventUtil;
import elreno.util.ProfileValidater;
import elreno.view.Filters;

/**
 * Acts as its own listener for the contact switches, the event spinner and the type radio group,
 * so the callbacks below dispatch on view or button id.
 */
public class TicketRequestFragment extends BaseModuleFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup mTicketRequestType;
    private Spinner mTicketRequestEventPicker;
    private EditText mTicketRequestEmailContact;
    private EditText mTicketRequestPhoneContact;
    private ImageButton mTicketRequestPhoneSwitch;
    private ImageButton mTicketRequestEmailSwitch;
    private EditText mTicketRequestQuantity;
    private View mTicketRequestEventPickerWrapper;
    /**
     * Each cover view is shown over its contact field while that field is disabled and hidden when
     * it is enabled, so a tap on a disabled field toggles its switch through onClick.
     */
    private View mTicketRequestEmailMagicalTouchView;
    private View mTicketRequestPhoneMagicalTouchView;
    private View mTicketNoEventsAvailableText;
    private View mTicketRequestQuantityWrapper;
    private View mTicketRequestContactWrapper;

    /**
     * Captured in onCreateOptionsMenu so setEvents can hide it; it stays null until the menu is
     * created, and setEvents then skips hiding it.
     */
    private MenuItem mSendButton;

    private TicketRequestAdapter mAdapter;
    private String mSeasonId;
    /**
     * Event id to select once events are loaded; it is set from the arguments or by setEvent
     * before the list arrives, and cleared when setEvent runs against a non-empty list.
     */
    private String mPendingSelectedEventId;
    /**
     * Starts empty rather than null because prepareAdapter calls isEmpty on it when the views are
     * built before the request returns.
     */
    private List<Event> mEvents = new ArrayList<>();
    private Event mSelectedEvent;

    /**
     * Id of the radio button that means a single-event request; it is 0 until initRadioButtons
     * runs, and while it is 0 setEvents skips all of its hiding logic.
     */
    private int mEventRadioButtonId;
    private InputMethodManager mInputMethodManager;
    /**
     * True while the single-event radio button is checked; it chooses SINGLE over SEASON and
     * decides whether an event id is sent.
     */
    private boolean mGameRequest;

    /**
     * The keys written here are the ones parseArguments reads back: eventGroupId becomes the
     * season id used to query events, and eventId is queued as the pending selection.
     */
    public static TicketRequestFragment newInstance(String eventGroupId, String eventId) {
        TicketRequestFragment fragment = new TicketRequestFragment();
        Bundle args = new Bundle();
        args.putString("eventGroupId", eventGroupId);
        args.putString("eventId", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A missing key leaves its field untouched, so mSeasonId can stay null and is passed as null
     * to the event query.
     */
    @Override
    public void parseArguments(Bundle args) {
        super.parseArguments(args);
        if (args != null) {
            if (args.containsKey("eventGroupId")) {
                mSeasonId = args.getString("eventGroupId");
            }
            if (args.containsKey("eventId")) {
                mPendingSelectedEventId = args.getString("eventId");
            }
        }
    }

    /**
     * The event query starts here, before any view exists, and its callback ends in setEvents. It
     * passes the organization mnemonic, the season id and today's date formatted by the service
     * provider.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        RetrofitEventService retrofitEventService = RetrofitFan360ServiceProvider
                .getRetrofitServiceForClass(RetrofitEventService.class);

        retrofitEventService.getEvents(
                ElrenoConfig.organizationMnemonic(),
                mSeasonId,
                true,
                RetrofitFan360ServiceProvider.getFan360FormattedDate(new Date()),
                null)

                .enqueue(new ElrenoRetrofitErrorCallback<List<Event>>(getActivity()) {
                
                    @Override
                    protected void onSuccess(Call<List<Event>> call, Response<List<Event>> response) {
                        // Returns early when isValid() fails, leaving mEvents and the form as they
                        // are.
                        if (!TicketRequestFragment.this.isValid()) {
                            return;
                        }
                        List<Event> eventList = response.body();

                        // A null body is treated as no events, so setEvents still runs and can
                        // collapse the form.
                        if (eventList == null) {
                            eventList = new ArrayList<>();
                        }

                        // Sorting happens before filtering, so the spinner keeps the sorted order;
                        // e.g. sorted events A, B, C with only A and C ticketable show as A then
                        // C.
                        eventList = NewEventUtil.sortEvents(eventList);

                        // remove all non-ticketable games
                        List<Event> filteredList = new ArrayList<>();

                        for (Event event : eventList) {
                            if (event.ticketable) {
                                filteredList.add(event);
                            }
                        }
                        TicketRequestFragment.this.setEvents(filteredList);
                    }

                    @Override
                    public void onFailure(Call<List<Event>> call, Throwable t) {
                        // On failure setEvents is not called, so the form keeps whatever list it
                        // had, which is empty at first.
                        ElrenoLogger.showGenericError(TicketRequestFragment.this.getActivity(), t);
                    }
                
            });
    }

    /**
     * Only looks up views; wiring and radio buttons are set up in afterViews, which needs every
     * field here assigned first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ticket_request_fragment, container, false);
        mTicketRequestType = rootView.findViewById(R.id.ticketRequestType);
        mTicketRequestEventPicker = rootView.findViewById(R.id.ticketRequestEventPicker);
        mTicketRequestEmailContact = rootView.findViewById(R.id.ticketRequestEmailContact);
        mTicketRequestPhoneContact = rootView.findViewById(R.id.ticketRequestPhoneContact);
        mTicketRequestPhoneSwitch = rootView.findViewById(R.id.ticketRequestPhoneSwitch);
        mTicketRequestEmailSwitch = rootView.findViewById(R.id.ticketRequestEmailSwitch);
        mTicketRequestQuantity = rootView.findViewById(R.id.ticketRequestQuantity);
        mTicketRequestEventPickerWrapper = rootView.findViewById(R.id.ticketRequestEventPickerWrapper);
        mTicketRequestEmailMagicalTouchView = rootView.findViewById(R.id.ticketRequestEmailMagicalTouchView);
        mTicketRequestPhoneMagicalTouchView = rootView.findViewById(R.id.ticketRequestPhoneMagicalTouchView);
        mTicketNoEventsAvailableText = rootView.findViewById(R.id.ticketNoEventsAvailableText);
        mTicketRequestQuantityWrapper = rootView.findViewById(R.id.ticketRequestQuantityWrapper);
        mTicketRequestContactWrapper = rootView.findViewById(R.id.ticketRequestContactWrapper);
        afterViews();
        return rootView;
    }

    /**
     * The adapter is created once and reused when the view is rebuilt, so a new spinner gets the
     * same content. Both switches start unselected, so no contact method is chosen until the user
     * taps one.
     */
    public void afterViews() {
        if (null == mAdapter) {
            prepareAdapter();
        }
        mTicketRequestEventPicker.setAdapter(mAdapter);
        mTicketRequestEventPicker.setOnItemSelectedListener(this);
        mTicketRequestType.setOnCheckedChangeListener(this);
        mTicketRequestPhoneSwitch.setSelected(false);
        mTicketRequestEmailSwitch.setSelected(false);
        mTicketRequestPhoneSwitch.setOnClickListener(this);
        mTicketRequestEmailSwitch.setOnClickListener(this);
        mTicketRequestEmailContact.setOnClickListener(this);
        mTicketRequestEmailMagicalTouchView.setOnClickListener(this);
        mTicketRequestPhoneMagicalTouchView.setOnClickListener(this);
        mTicketRequestEmailContact.setFilters(Filters.getEmailFilters());
        // initRadioButtons adds buttons to the group on each call, and its final check fires
        // onCheckedChanged, which is why the checked-change listener is set before it.
        initRadioButtons();
    }

    /**
     * Prefills email and phone from the signed-in account each time the fragment resumes,
     * replacing any typed text. The switches are left as they are, so prefilled values are only
     * sent after the user selects them.
     */
    @Override
    public void onResume() {
        super.onResume();
        AuthenticationManager auth = ElrenoProxy.getInstance().getAuthenticationManager();
        Account account = ElrenoProxy.getInstance().getAccountManager().getAccount();
        if (auth.isAuthenticated() && (account != null)) {
            if (account.hasPreferredEmail()) {
                mTicketRequestEmailContact.setText(account.getPreferredEmail().email);
            }
            if (account.hasMobilePhone()) {
                mTicketRequestPhoneContact.setText(account.getMobilePhone().number);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        mSendButton = menu.findItem(R.id.send);
    }

    /**
     * Selects eventId in the spinner when it is in mEvents; with no events yet it only stores the
     * id for setEvents to apply later. An id that is not in a non-empty list clears the pending id
     * and changes nothing else.
     */
    public void setEvent(String eventId) {
        // If events aren't set yet, wait
        if (mEvents == null || mEvents.isEmpty()) {
            mPendingSelectedEventId = eventId;
            return;
        }

        mPendingSelectedEventId = null;
        // If the event is in our list, set it as the selected item
        for (int i = 0; i < mEvents.size(); i++) {
            Event event = mEvents.get(i);
            if (event.id.equals(eventId)) {
                // mSelectedEvent is set directly here as well as through onItemSelected, so the
                // choice holds even before the spinner reports a selection.
                mSelectedEvent = event;
                mTicketRequestEventPicker.setSelection(mEvents.indexOf(event));
                break;
            }
        }
    }

    /**
     * Replaces mEvents and refills the adapter, then applies a pending event id. With an empty
     * list it hides the single-event button when another type remains and moves the check off it.
     * When the event button is the only one, it instead hides the picker, quantity, contact and
     * send button and shows the no-events text.
     */
    public void setEvents(List<Event> events) {
        mEvents = events;

        // if there aren't any events to request, don't present the radio button
        if (events == null || events.isEmpty()) {
            if (mEventRadioButtonId != 0) {
                // Only remove the radio button if at least one other remains
                int childCount = mTicketRequestType.getChildCount();
                if (childCount > 1) {
                    if (getView() != null) {
                        getView().findViewById(mEventRadioButtonId).setVisibility(View.GONE);

                        // ensure the selected request type is not a single game
                        if (mTicketRequestType.getCheckedRadioButtonId() == mEventRadioButtonId) {
                            // Select any of the other buttons
                            for (int i = 0; i < mTicketRequestType.getChildCount(); i++) {
                                View v = mTicketRequestType.getChildAt(i);
                                if (v != null && v.getId() != mEventRadioButtonId) {
                                    mTicketRequestType.check(v.getId());
                                    break;
                                }
                            }
                        }
                    }
                }
                // Otherwise there is nothing to request: hide the form and the send button
                else {
                    mTicketRequestEventPickerWrapper.setVisibility(View.GONE);
                    mTicketNoEventsAvailableText.setVisibility(View.VISIBLE);
                    mTicketRequestContactWrapper.setVisibility(View.GONE);
                    mTicketRequestQuantityWrapper.setVisibility(View.GONE);
                    mTicketRequestQuantity.setVisibility(View.GONE);

                    if (mSendButton != null) {
                        mSendButton.setVisible(false);
                    }
                }
            }
        }

        // Runs for empty lists too, so the spinner is emptied rather than left with stale events.
        prepareAdapter();

        // Applies an id from the arguments, or one set by setEvent before loading finished, now
        // that the list is known.
        if (!TextUtils.isEmpty(mPendingSelectedEventId)) {
            setEvent(mPendingSelectedEventId);
        }
    }

    /**
     * Returns the typed email only while the email switch is selected; otherwise it returns null
     * even if the field has text.
     */
    public String getPreferredEmail() {
        if (mTicketRequestEmailSwitch.isSelected()) {
            return mTicketRequestEmailContact.getText().toString();
        }
        return null;
    }

    /**
     * Same rule as getPreferredEmail, keyed on the phone switch.
     */
    public String getPreferredPhone() {
        if (mTicketRequestPhoneSwitch.isSelected()) {
            return mTicketRequestPhoneContact.getText().toString();
        }
        return null;
    }

    public TicketRequestTypeCode getTicketRequestType() {
        if (mGameRequest) {
            return TicketRequestTypeCode.SINGLE;
        } else {
            return TicketRequestTypeCode.SEASON;
        }
    }

    /**
     * Null for season requests even if the spinner has a selection, and null when no event has
     * been chosen.
     */
    public String getTicketEventId() {
        if (mGameRequest && mSelectedEvent != null) {
            return mSelectedEvent.id;
        } else {
            return null;
        }
    }

    /**
     * Any parse failure returns null: empty text, non-digits or a value beyond int range. E.g. "4"
     * gives 4 and "" gives null.
     */
    public Integer getQuantityRequested() {
        String quantity = mTicketRequestQuantity.getText().toString();
        try {
            return Integer.parseInt(quantity);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Email alone gives EMAIL, phone alone PHONE, both BOTH and neither null. The third branch is
     * reached only when both are selected, since the phone-only case was already handled.
     */
    public TicketRequestContactMethodTypeCode getPreferredContactMethod() {
        if (mTicketRequestEmailSwitch.isSelected() && !mTicketRequestPhoneSwitch.isSelected()) {
            return TicketRequestContactMethodTypeCode.EMAIL;
        } else if (mTicketRequestPhoneSwitch.isSelected() && !mTicketRequestEmailSwitch.isSelected()) {
            return TicketRequestContactMethodTypeCode.PHONE;
        } else if (mTicketRequestPhoneSwitch.isSelected()) {
            return TicketRequestContactMethodTypeCode.BOTH;
        } else {
            return null;
        }
    }

    /**
     * Called for user taps and for the check() calls in initRadioButtons and setEvents; any button
     * other than the event button means a season request and hides the picker.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int ticketRequestTypeId) {
        if (ticketRequestTypeId == mEventRadioButtonId) {
            mGameRequest = true;
            mTicketRequestEventPickerWrapper.setVisibility(View.VISIBLE);
        } else {
            mGameRequest = false;
            mTicketRequestEventPickerWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Switch icons and cover views toggle in the same way, so a tap on a disabled field's cover
     * works like a tap on its switch. The email field is also registered here but matches no
     * branch.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ticketRequestPhoneSwitch) {
            switchPhone();
        } else if (viewId == R.id.ticketRequestEmailSwitch) {
            switchEmail();
        } else if (viewId == R.id.ticketRequestEmailMagicalTouchView) {
            switchEmail();
        } else if (viewId == R.id.ticketRequestPhoneMagicalTouchView) {
            switchPhone();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int itemPosition, long id) {
        // The position indexes the adapter, which holds the same events in the same order as
        // mEvents.
        mSelectedEvent = (Event) adapterView.getAdapter().getItem(itemPosition);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * A new adapter gets mEvents itself when it is non-empty, otherwise a fresh empty list. An
     * existing adapter is cleared and refilled, so the spinner keeps the same adapter instance.
     */
    private void prepareAdapter() {
        if (null == mAdapter) {
            mAdapter = new TicketRequestAdapter(getActivity(), 0, mEvents.isEmpty() ? new ArrayList<Event>() : mEvents);
        } else {
            mAdapter.clear();
            mAdapter.addAll(mEvents);
        }
    }

    /**
     * Inflates one radio button per title into the type group, gives each a runtime id, records
     * which one means a single-event request and checks it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initRadioButtons() {

        Resources res = getResources();
        // Looks up a branded string array by name at runtime; getIdentifier returns 0 when none
        // exists, and the built-in array is used instead.
        int id = res.getIdentifier("brand_ticket_request_type", "array", getContext().getPackageName());
        if (id == 0) {
            id = R.array.ticket_request_type;
        }
        String[] titles = res.getStringArray(id);

        // find "suggested" event id
        int suggestedEventId;
        int[] intTitles = new int[titles.length];

        Random random = new Random();
        int randomSeed = random.nextInt();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        RadioButton button = null;
        int index = 0;

        for (String title : titles) {
            button = (RadioButton) inflater.inflate(R.layout.comment_option_row,
                    mTicketRequestType, false);
            int value;
            // On API 17 and later the id comes from generateViewId; below that it is the product
            // of two random ints, made non-negative by Math.abs.
            if (OS.hasJellyBeanMR1Level17()) {
                value = View.generateViewId();
            }
            else {
                value = random.nextInt() * randomSeed;
            }
            button.setId(Math.abs(value));
            intTitles[index] = button.getId();
            button.setText(title);

            mTicketRequestType.addView(button);
            // Trace: titles [Season, Single] set mEventRadioButtonId to button 0 at index 0, then
            // overwrite it with button 1 at index 1; a single title leaves it at button 0, and
            // later titles change nothing.
            if (intTitles.length > 1 && index == 1) {
                // several buttons: the second one is the single event request
                suggestedEventId = button.getId();
                mEventRadioButtonId = suggestedEventId;
            }
            else if (index == 0) {
                // otherwise the first one
                suggestedEventId = button.getId();
                mEventRadioButtonId = suggestedEventId;
            }
            index++;
        }
        // Checking the event button fires onCheckedChanged, so the form starts as a single-event
        // request with the picker shown.
        mTicketRequestType.check(mEventRadioButtonId);
    }

    /**
     * Flips the switch's selected state and enables or disables the field to match; that selected
     * state is what getPreferredEmail and getPreferredContactMethod read.
     */
    private void switchEmail() {
        if (mTicketRequestEmailSwitch.isSelected()) {
            mTicketRequestEmailSwitch.setSelected(false);
            disableEmail();
        } else {
            mTicketRequestEmailSwitch.setSelected(true);
            enableEmail();
        }
    }

    private void switchPhone() {
        if (mTicketRequestPhoneSwitch.isSelected()) {
            mTicketRequestPhoneSwitch.setSelected(false);
            disablePhone();
        } else {
            mTicketRequestPhoneSwitch.setSelected(true);
            enablePhone();
        }
    }

    /**
     * Disabling shows the cover view, so the next tap on the field area reaches onClick and
     * re-enables it.
     */
    private void disablePhone() {
        mTicketRequestPhoneContact.setEnabled(false);
        mTicketRequestPhoneMagicalTouchView.setVisibility(View.VISIBLE);
    }

    /**
     * Focuses the field and shows the keyboard only when it is empty, so enabling a prefilled
     * number does not open the keyboard; the cover is hidden so taps reach the field.
     */
    private void enablePhone() {
        mTicketRequestPhoneContact.setEnabled(true);
        if (TextUtils.isEmpty(mTicketRequestPhoneContact.getText().toString())) {
            mTicketRequestPhoneContact.requestFocus();
            mInputMethodManager.showSoftInput(mTicketRequestPhoneContact, InputMethodManager.SHOW_IMPLICIT);
        }
        mTicketRequestPhoneMagicalTouchView.setVisibility(View.GONE);
    }

    private void disableEmail() {
        mTicketRequestEmailContact.setEnabled(false);
        mTicketRequestEmailMagicalTouchView.setVisibility(View.VISIBLE);
    }

    private void enableEmail() {
        mTicketRequestEmailContact.setEnabled(true);
        if (TextUtils.isEmpty(mTicketRequestEmailContact.getText().toString())) {
            mTicketRequestEmailContact.requestFocus();
            mInputMethodManager.showSoftInput(mTicketRequestEmailContact, InputMethodManager.SHOW_IMPLICIT);
        }
        mTicketRequestEmailMagicalTouchView.setVisibility(View.GONE);
    }

    /**
     * Validates in a fixed order (quantity, then the event for single requests, then contact
     * method, then each contact value), showing one error and returning null at the first failure.
     * Callers must treat null as a rejected form.
     */
    public TicketRequest getTicketRequest() {
        TicketRequest newRequest = new TicketRequest();
        Integer quantityRequested = getQuantityRequested();
        // Zero and unparsable quantities are rejected here; e.g. "0" gives 0 and "abc" gives null,
        // and both show the quantity error.
        if ((quantityRequested == null) || quantityRequested == 0) {
            ElrenoLogger.showPrettyError(getApplicationContext(), R.string.ticket_request_error_quantity);
            return null;
        }

        newRequest.quantity = quantityRequested;
        newRequest.eventId = getTicketEventId();
        newRequest.type = new ReferenceTerm<TicketRequestTypeCode>(getTicketRequestType());

        // SINGLE falls through into SEASON's break once an event id is present, so both types
        // continue to the contact checks.
        switch (newRequest.type.key) {
            case SINGLE:
                if (TextUtils.isEmpty(getTicketEventId())) {
                    ElrenoLogger.showPrettyError(getApplicationContext(), R.string.ticket_request_error_no_event);
                    return null;
                }
            case SEASON:
                // noop
                break;
        }

        newRequest.contactMethod = new ReferenceTerm<TicketRequestContactMethodTypeCode>(getPreferredContactMethod());
        // Null here means neither switch is selected, as getPreferredContactMethod returns null
        // only in that case.
        if (newRequest.contactMethod.key == null) {
            ElrenoLogger.showPrettyError(getApplicationContext(), R.string.ticket_request_error_contact_empty);
            return null;
        }

        switch (newRequest.contactMethod.key) {
            case EMAIL:
                String emailContact = getPreferredEmail();
                if (TextUtils.isEmpty(emailContact)) {
                    ElrenoLogger.showPrettyError(getApplicationContext(), R.string.ticket_request_error_email_empty);
                    return null;
                }
                if (!ProfileValidater.isValidEmail(emailContact)) {
                    ElrenoLogger.showPrettyError(getApplicationContext(), R.string.ticket_request_error_email_invalid);
                    return null;
                }
                // The email is sent with PENDING status and UNKNOWN type rather than anything
                // taken from the account.
                Email email = new Email();
                email.email = emailContact;
                ReferenceTerm<EmailStatusTypeCode> emailStatus = new ReferenceTerm<EmailStatusTypeCode>();
                emailStatus.key = EmailStatusTypeCode.PENDING;

                email.status = emailStatus;
                ReferenceTerm<EmailTypeCode> emailType = new ReferenceTerm<EmailTypeCode>();
                emailType.key = EmailTypeCode.UNKNOWN;
                email.type = emailType;
                newRequest.email = email;
                break;
            case PHONE:
                String phoneNumber = getPreferredPhone();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ElrenoLogger.showPrettyError(getApplicationContext(), R.string.ticket_request_error_phone_empty);
                    return null;
                }
                if (!ProfileValidater.isValidMobileNumber(phoneNumber)) {
                    ElrenoLogger.showPrettyError(getApplicationContext(), R.string.ticket_request_error_phone_invalid);
                    return null;
                }
                Phone phone = new Phone();
                phone.number = phoneNumber;
                // The country code is set to "1" for every phone sent, whatever number was typed.
                phone.countryCode = "1";
                ReferenceTerm<PhoneTypeCode> phoneType = new ReferenceTerm<PhoneTypeCode>();
                phoneType.key = PhoneTypeCode.UNKNOWN;
                phone.type = phoneType;
                newRequest.phone = phone;
                break;
            // The email is checked and attached before the phone; a bad phone still returns null,
            // so the half-built request is discarded.
            case BOTH:
                String emailContactToo = getPreferredEmail();
                if (TextUtils.isEmpty(emailContactToo)) {
                    ElrenoLogger.showPrettyError(getApplicationContext(), R.string.ticket_request_error_email_empty);
                    return null;
                }
                if (!ProfileValidater.isValidEmail(emailContactToo)) {
                    ElrenoLogger.showPrettyError(getApplicationContext(), R.string.ticket_request_error_email_invalid);
                    return null;
                }
                Email emailToo = new Email();
                emailToo.email = emailContactToo;
                ReferenceTerm<EmailStatusTypeCode> emailStatusToo = new ReferenceTerm<EmailStatusTypeCode>();
                emailStatusToo.key = EmailStatusTypeCode.PENDING;
                emailToo.status = emailStatusToo;
                ReferenceTerm<EmailTypeCode> emailTypeToo = new ReferenceTerm<EmailTypeCode>();
                emailTypeToo.key = EmailTypeCode.UNKNOWN;
                emailToo.type = emailTypeToo;
                newRequest.email = emailToo;
                String phoneNumberToo = getPreferredPhone();
                if (TextUtils.isEmpty(phoneNumberToo)) {
                    ElrenoLogger.showPrettyError(getApplicationContext(), R.string.ticket_request_error_phone_empty);
                    return null;
                }
                if (!ProfileValidater.isValidMobileNumber(phoneNumberToo)) {
                    ElrenoLogger.showPrettyError(getApplicationContext(), R.string.ticket_request_error_phone_invalid);
                    return null;
                }
                Phone phoneToo = new Phone();
                phoneToo.number = phoneNumberToo;
                phoneToo.countryCode = "1";
                ReferenceTerm<PhoneTypeCode> phoneTypeToo = new ReferenceTerm<PhoneTypeCode>();
                phoneTypeToo.key = PhoneTypeCode.UNKNOWN;
                phoneToo.type = phoneTypeToo;
                newRequest.phone = phoneToo;
                break;
        }

        return newRequest;
    }

}
