/*
 * Date picker dialog whose OK button is disabled whenever the picked date lies after the current
 * moment.
 */
package elreno.module.profile;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class BeforeTodayDatePickerDialog extends DatePickerDialog{

    public BeforeTodayDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }

    public BeforeTodayDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, theme, callBack, year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        Button btn = getButton(DialogInterface.BUTTON_POSITIVE);
        // There is no positive button to toggle yet, for example before the dialog's views exist.
        if(btn == null) return;

        Calendar today = Calendar.getInstance();
        // The picked date is set to midnight, while today carries the current time. Picking today
        // therefore gives midnight before now and keeps OK enabled, while tomorrow at midnight is
        // after now and disables it. month is zero-based, as Calendar expects.
        Calendar selectedCal = new GregorianCalendar(year, month, day);


        //if selected date is after today, disable the positive button
        if(selectedCal.after(today)){
            btn.setEnabled(false);
        }else{
            btn.setEnabled(true);
        }
    }
}
