/*
 * Shows a platform date picker opened on today's date and posts the chosen day, together with the
 * picker view, as a DatePickedEvent.
 */
package lu.fenvedex.wiges.app.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;

import lu.fenvedex.wiges.app.events.DatePickedEvent;

/**
 * Opens a date picker on today's date and posts the chosen day as DatePickedEvent.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // Clearing first zeroes the time fields, so the Date is local midnight of the chosen day;
        // the month stays zero-based, so 2 means March.
        c.clear();
        c.set(year, month, dayOfMonth);
        EventBus.getDefault().post(new DatePickedEvent(view, c.getTime()));
    }
}
