/*
 * Lets a user request tickets for either a single event or a season, and submits the request to
 * the Fan360 communication service. The event id comes from the launching intent's extras and the
 * season id from the query of the intent's data URI. Both ids are handed to a
 * TicketRequestFragment, which builds the request. Tapping the send menu item reads that request,
 * logs an analytics event and enqueues the call. On success it shows a message and leaves the
 * screen; on failure it shows an error. parseExtras must fill the ids before onPostCreate creates
 * the fragment, and sendSelected needs that fragment to exist.
 */
package elreno.module.dimension.ticket;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.account.Account;
import com.melrera.elreno.fan360.communications.TicketRequest;
import com.melrera.elreno.fan360.communications.TicketRequestResponse;

import retrofit2.Call;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.ElrenoError;
import elreno.service.retrofit.RetrofitCommunicationService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

/**
 * The activity used to request tickets
 */
public class TicketRequestActivity extends ModuleActivity {
    /**
     * Key of the intent extra that holds a single event's id.
     */
    public static final String EVENT_ID = "eventId";
    /**
     * Name of the query parameter read from the intent's data URI for the season id; it is not an
     * extra key.
     */
    public static final String EVENT_GROUP_ID = "eventGroupId";
    private String eventId;
    private String mSeasonId;
    private TicketRequestFragment ticketRequestFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.ticket_request_action_bar_title);
        }
    }

    @Override
    public int getContentResourceID() {
        return R.layout.basic_fragment_container;
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);

        // eventId stays null when the extras are absent or lack the key, and the fragment then
        // receives null.
        if ((extras != null) && (extras.containsKey(EVENT_ID))) {
            eventId = extras.getString(EVENT_ID);
        }

        //Check to see if there is a mSeasonId
        if (getIntent() != null && getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            // getQueryParameter returns null when the parameter is missing; for example, a URI
            // ending in ?eventGroupId=42 yields "42".
            mSeasonId = uri.getQueryParameter(EVENT_GROUP_ID);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // This relies on parseExtras having already run. The fragment is kept in a field because
        // sendSelected reads the request from it, and replace leaves only this fragment in the
        // container.
        ticketRequestFragment = TicketRequestFragment.newInstance(mSeasonId, eventId);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, ticketRequestFragment)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ticket_send_menu, menu);
        // Returning true makes the inflated send item visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.send) {
            sendSelected();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A null request means nothing is sent and progress is never shown, so no hideProgress call is
     * needed on that path.
     */
    void sendSelected() {
        final TicketRequest request = ticketRequestFragment.getTicketRequest();

        if (request == null) {
            return;
        }
        showProgress();

        final ElrenoProxy proxy = ElrenoProxy.getInstance();

        // A non-empty eventId is counted as a single-event request; when only a season is set, it
        // is counted as a season request.
        if (!TextUtils.isEmpty(request.eventId)) {
            proxy.sendGAEvent(R.string.ga_buy_tickets_request, ElrenoGACategory.EVENT, R.string.ticket_request_type_single);
        } else {
            proxy.sendGAEvent(R.string.ga_buy_tickets_request, ElrenoGACategory.EVENT, R.string.ticket_request_type_season);
        }

        final RetrofitCommunicationService retrofitService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitCommunicationService.class);
        // The customer id is read from the authentication manager at send time, and the fragment's
        // request object is passed as the body.
        final Call<TicketRequestResponse> call = retrofitService.createTicketRequest(ElrenoConfig.organizationMnemonic(), ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId(), request);

        // Progress shown above is hidden through onComplete; success closes the screen, while
        // failure keeps it open and shows an error.
        call.enqueue(ElrenoCallback.of(TicketRequestResponse.class)
                        .onComplete(response -> hideProgress())
                        .onSuccess((response, customer) -> showSuccessAndClose())
                        .onFailure((call1, error) -> showResponseError(error))
        );
    }

    private void showResponseError(Throwable error) {
        // A null error, or any error that is not an ElrenoError, gets the generic error message.
        if ((error == null) || (!(error instanceof ElrenoError))) {
            ElrenoLogger.showGenericError(this, error);
            return;
        }
        ElrenoError elrenoError = (ElrenoError) error;
        // A 403 that carries a Fan360 error is shown using the limit-reached string; any other
        // error gets the generic error message.
        if ((elrenoError.getFan360Error() != null) && (elrenoError.getCode() == 403)) {
            ElrenoLogger.showPrettyError(this, elrenoError.getFan360Error(), R.string.ticket_request_error_limit_reached);
        } else {
            ElrenoLogger.showGenericError(this, error);
        }
    }

    private void showSuccessAndClose() {
        // Only an authenticated user whose account has a non-empty given name gets the
        // personalised message, with that name passed as the format argument of the custom string.
        if (ElrenoProxy.getInstance().getAuthenticationManager().isAuthenticated()) {
            // This assumes the account manager returns a non-null account once the user is
            // authenticated.
            Account account = ElrenoProxy.getInstance().getAccountManager().getAccount();
            if (!TextUtils.isEmpty(account.givenName)) {
                ElrenoLogger.showSuccess(this, getString(R.string.ticket_request_success_message_custom, account.givenName));
            } else {
                ElrenoLogger.showSuccess(this, R.string.ticket_request_success_message);
            }
        } else {
            ElrenoLogger.showSuccess(this, R.string.ticket_request_success_message);
        }
        // The screen closes through the same path as a back press, after the success message has
        // been shown.
        onBackPressed();
    }
}
