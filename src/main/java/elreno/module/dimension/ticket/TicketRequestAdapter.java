/*
 * Supplies a list of events to an adapter view, and each row shows the event's localized name and
 * a medium date-time string. getView and getDropDownView both delegate to one private builder, so
 * the closed view and the dropdown rows look the same. Each row is a ListRow that inflates its
 * layout once and is reused when convertView is passed back.
 */
package elreno.module.dimension.ticket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.events.Event;

import java.util.List;

import elreno.util.LocalizedStringUtil;
import elreno.util.NewEventUtil;

/**
 * Adapter which shows the events that can be chosen for a ticket request
 */
public class TicketRequestAdapter extends ArrayAdapter<Event> {

    /**
     * @param context  Context
     * @param resource Resource ID
     * @param objects  {@link List} of {@link Event}s
     */
    public TicketRequestAdapter(Context context, int resource, List<Event> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent, false);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent, true);
    }

    private View getView(int position, View convertView, ViewGroup parent, boolean isDropdownView) {
        // Casting a recycled view to ListRow holds because this adapter only returns ListRow
        // views.
        final ListRow view = convertView == null ? new ListRow(getContext()) : (ListRow) convertView;
        // The item at this position must be non-null, because the row reads its name and time
        // directly.
        final Event event = getItem(position);
        view.setEventName(event);
        view.setEventTime(NewEventUtil.getEventMediumDateTimeString(getContext(), event));
        return view;
    }

    /**
     * Custom row class used to display the content in each row
     */
    private class ListRow extends LinearLayout {

        TextView eventTime;
        TextView eventName;

        public ListRow(Context context) {
            super(context);
            // Inflating with this row as the root attaches the layout's children to it, so the
            // findViewById calls below can find them.
            LayoutInflater.from(context).inflate(R.layout.ticket_request_event,
                    this);

            eventName = findViewById(R.id.eventName);

            eventTime = findViewById(R.id.eventTime);

        }

        void setEventName(Event event) {
            eventName.setText(LocalizedStringUtil.getString(event.primaryName));
        }

        void setEventTime(String eventTimeString) {
            eventTime.setText(eventTimeString);
        }
    }

}
