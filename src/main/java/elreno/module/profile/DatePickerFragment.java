/*
 * Builds a date picker dialog that opens on the Date passed in the arguments under DATE_KEY, or on
 * today when none is given. The dialog has Set, Remove and cancel buttons. Set sends the picked
 * date to the listener given to setOnDateSetListener, and Remove calls the OnDateRemovedListener.
 * Both listeners are optional; when one is not set, its button only closes the dialog.
 */
package elreno.module.profile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DatePickerFragment extends AppCompatDialogFragment implements DatePickerDialog.OnDateSetListener {

	public static final String DATE_KEY = "initialDate";

	private DatePickerDialog.OnDateSetListener mListener;
	private OnDateRemovedListener mRemovedListener;

	Date mInitialDate;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		if (getArguments() != null) {
			mInitialDate = (Date) getArguments().getSerializable(DATE_KEY);
		}

		Calendar calendar = Calendar.getInstance();
		// The year, month and day of the initial date are read in UTC rather than in the device's
		// zone.
		calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		if (mInitialDate != null){
			calendar.setTime(mInitialDate);
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		// No listener is passed to the dialog because the Set button below replaces its own
		// positive button and reads the picker directly.
		BeforeTodayDatePickerDialog dialog = new BeforeTodayDatePickerDialog(getActivity(), null, year, month, day);

		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Remove", (dialogInterface, which) -> {
			if (mRemovedListener != null){
				mRemovedListener.onDateRemoved();
			}
		});

		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Set", (dialogInterface, which) -> {
			DatePicker datePicker = dialog.getDatePicker();
			onDateSet(datePicker, datePicker.getYear(),
					datePicker.getMonth(),
					datePicker.getDayOfMonth());
		});

		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (dialogInterface, which) -> {
			// nothing needed here, just dismiss the dialog
		});

		// latest selectable date is the last day of the current year
		Calendar maxCalendar = Calendar.getInstance();
		// Month index 11 is December, since Calendar months count from 0.
		maxCalendar.setTime(new GregorianCalendar(maxCalendar.get(Calendar.YEAR), 11, 31).getTime());
		dialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());

		return dialog;
	}

	// the callback received when the user "sets" the date in the dialog
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		if (mListener != null){
			// The month is passed on zero-based, as DatePicker reports it; for example, March
			// arrives as 2.
			mListener.onDateSet(view, year, month, day);
		}
	}

	public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) {
		mListener = listener;
	}

	public interface OnDateRemovedListener {
		void onDateRemoved();
	}

	public void setOnDateRemovedListener(OnDateRemovedListener removeListener) {
		mRemovedListener = removeListener;
	}

}
