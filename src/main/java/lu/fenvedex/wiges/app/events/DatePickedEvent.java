/*
 * Pairs a DatePicker with the date chosen on it, so a receiver can tell which picker produced the
 * value.
 */
package lu.fenvedex.wiges.app.events;

import android.widget.DatePicker;

import java.util.Date;

public class DatePickedEvent {

    private DatePicker view;
    private Date date;

    public DatePickedEvent(DatePicker view, Date date) {
        this.view = view;
        this.date = date;
    }

    public DatePicker getView() {
        return view;
    }

    public Date getDate() {
        return date;
    }
}
