/*
 * Builds one labelled text field for each seat part passed in the "seatDetails" extra, filled with
 * the part's current value. On save, the part names are paired with the edited values, and the
 * list goes to the check-in service for the journal id from the extras. A progress indicator stays
 * up while the request runs. A success closes the screen with RESULT_OK, and an error keeps it
 * open. Fields and parts are matched only by list position.
 */
package elreno.module.checkin.journal;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.checkIn.SeatLocation;
import com.melrera.elreno.fan360.config.viewDescriptor.checkIn.SeatLocationWrapper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoProxy;
import elreno.module.ElrenoActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitCheckinService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.LocalizedStringUtil;

/**
 * Edits the seat of a journal ticket: one field for each part the ticket names (extra
 * "seatDetails", such as section, row and seat), saved to the check-in the journal id names.
 */
public class JournalPageEditActivity extends ElrenoActivity {

    public static final String SEAT_DETAILS = "seatDetails";

    private String mJournalId;
    /**
     * Starts as an empty list, so a missing or unusable extra gives a screen with no fields and a
     * save that sends an empty seat.
     */
    private List<SeatLocation> mSeatLocation = new ArrayList<>();
    /**
     * Entry i edits mSeatLocation entry i; saveSeatLocation depends on this order.
     */
    private final List<TextInputEditText> mFields = new ArrayList<>();

    @Override
    public int getContentResourceID() {
        return R.layout.journal_page_edit_activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        if (extras != null) {
            mJournalId = extras.getString(JournalPageActivity.JOURNAL_ID);
            // A null or non-List value fails instanceof and leaves the empty default. The elements
            // themselves are cast without any check.
            if (extras.getSerializable(SEAT_DETAILS) instanceof List) {
                mSeatLocation = (List<SeatLocation>) extras.getSerializable(SEAT_DETAILS);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout container = findViewById(R.id.seatLocationContainer);
        // Fields are added in list order, which keeps them aligned by index with mSeatLocation for
        // the save.
        for (SeatLocation part : mSeatLocation) {
            TextInputLayout inputLayout = new TextInputLayout(this);
            TextInputEditText field = new TextInputEditText(inputLayout.getContext());
            field.setSingleLine(true);
            field.setText(part.value);
            inputLayout.addView(field);
            // The hint is the part's name passed through LocalizedStringUtil, so it labels the
            // field even while it holds a value.
            inputLayout.setHint(LocalizedStringUtil.getString(part.name));
            container.addView(inputLayout);
            mFields.add(field);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionSave) {
            saveSeatLocation();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveSeatLocation() {
        // A new list is built rather than changing mSeatLocation, so a failed save leaves the
        // original values in place for the next try.
        List<SeatLocation> seat = new ArrayList<>();
        for (int i = 0; i < mSeatLocation.size(); i++) {
            SeatLocation part = new SeatLocation();
            part.name = mSeatLocation.get(i).name;
            // Values are trimmed, so " 12 " is saved as "12", and a field holding only spaces is
            // saved as an empty value.
            part.value = mFields.get(i).getText().toString().trim();
            seat.add(part);
        }

        // Progress is shown before the request, and both callbacks below hide it again.
        hideKeyboard();
        showProgress();
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitCheckinService.class)
                .updateSeatLocation(ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId(),
                        mJournalId, new SeatLocationWrapper(seat))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        hideProgress();
                        if (response.isSuccessful()) {
                            ElrenoLogger.showSuccess(JournalPageEditActivity.this, R.string.profile_update_success);
                            // RESULT_OK lets the screen that started this one know the seat was
                            // saved before the activity finishes.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // On an error response, the activity stays open with the entered
                            // values so the user can save again.
                            ElrenoLogger.showGenericError(JournalPageEditActivity.this, response);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        hideProgress();
                        ElrenoLogger.showGenericError(JournalPageEditActivity.this, t);
                    }
                });
    }
}
