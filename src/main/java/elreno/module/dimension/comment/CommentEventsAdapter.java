/*
 * Feeds events to a comment form spinner with a placeholder header placed ahead of them at
 * position 0. Every position-based method shifts by one: the count adds one, getItem(p) reads
 * element p-1 from the parent's list, getPosition adds one, and position 0 yields a null item with
 * its own view type and fixed id. Header rows are RadioButtons inflated from the comment option
 * row layout and show the event placeholder text; event rows are ListRow layouts showing the
 * localized event name and a medium date-time. Each path discards a convertView of the other kind
 * before reusing it.
 */
package elreno.module.dimension.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.events.Event;

import java.util.List;

import elreno.module.dimension.ticket.TicketRequestAdapter;
import elreno.util.LocalizedStringUtil;
import elreno.util.NewEventUtil;

public class CommentEventsAdapter extends TicketRequestAdapter
{
    private static final long DEFAULT_HEADER_ID = 1;
    private static final int DEFAULT_HEADER_TYPE = 0;
    private static final int EVENT_VIEW_TYPE = 1;

    public CommentEventsAdapter(Context context, int resource, List<Event> events)
    {
        super(context, resource, events);
    }

    @Override
    public long getItemId(int position)
    {
        if (position == 0)
        {
            return DEFAULT_HEADER_ID;
        }
        else
        {
            // Event ids come from the hash of the event's id string, so they stay the same across
            // refreshes as long as the id does, which hasStableIds promises.
            return getItem(position).id.hashCode();
        }
    }

    @Override
    public int getPosition(Event item)
    {
        // The parent reports -1 for an event not in the list, so such an event maps to 0, the
        // header position.
        return super.getPosition(item) + 1;
    }

    @Override
    public Event getItem(int position)
    {
        if (position == 0)
        {
            return null;
        }

        // Shifts back to the parent's list: with events A, B, C, position 3 returns C, the
        // parent's element 2.
        return super.getItem(position - 1);
    }

    @Override
    public int getCount()
    {
        // One extra slot for the header: five events give a count of six.
        return super.getCount() + 1;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        if (getItemViewType(position) == EVENT_VIEW_TYPE)
        {
            // The header is a TextView, so it is not handed over for reuse as an event row.
            return super.getDropDownView(position, convertView instanceof TextView ? null : convertView, parent);
        }

        return getHeaderView(convertView, parent, true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (getItemViewType(position) == EVENT_VIEW_TYPE)
        {
            ListRow row;
            // A recycled header (a RadioButton, hence a TextView) cannot be cast to ListRow, so it
            // is dropped and a new row is built.
            convertView = convertView instanceof TextView ? null : convertView;

            if (convertView == null)
            {
                row = new ListRow(getContext());
            }
            else
            {
                row = (ListRow) convertView;
            }

            Event event = getItem(position);
            row.setData(event);
            return row;
        }

        return getHeaderView(convertView, parent, false);
    }

    private View getHeaderView(View convertView, ViewGroup parent, boolean isSpinner)
    {
        TextView headerView;

        if (convertView != null && convertView instanceof TextView)
        {
            headerView = (TextView) convertView;
        }
        else
        {
            // The option row layout's root is a RadioButton, the same cast CommentFormAdapter
            // makes; padding is applied only when inflating, and a reused header keeps it.
            headerView = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.comment_option_row, parent, false);
            int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.comment_row_padding);
            headerView.setPadding(padding, 0, padding, 0);
        }

        headerView.setText(R.string.comment_event_placeholder);
        // The header is made non-interactive so it cannot take clicks or focus away from the
        // spinner.
        headerView.setClickable(false);
        headerView.setFocusable(false);
        headerView.setFocusableInTouchMode(false);
        // Clears any compound drawables the option row layout may carry, leaving only the
        // placeholder text.
        headerView.setCompoundDrawables(null, null, null, null);
        // In the closed spinner the header mirrors the parent's state; in the drop-down list it
        // keeps its own, matching how CommentFormAdapter treats its rows.
        headerView.setDuplicateParentStateEnabled(!isSpinner);

        return headerView;
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position == 0)
        {
            return DEFAULT_HEADER_TYPE;
        }
        else
        {
            return EVENT_VIEW_TYPE;
        }
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    /**
     * Row view for one event, inflated from the comment event layout into this LinearLayout.
     */
    private class ListRow extends LinearLayout
    {
        TextView eventName, eventTime;

        public ListRow(Context context)
        {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.comment_event_view, this);

            this.eventName = findViewById(R.id.eventName);
            this.eventTime = findViewById(R.id.eventTime);
        }

        /**
         * Called only for positions above 0, so the event is never the header's null.
         */
        void setData(Event event)
        {
            setEventName(event);
            setEventTime(NewEventUtil.getEventMediumDateTimeString(getContext(), event));
        }

        void setEventName(Event event)
        {
            eventName.setText(LocalizedStringUtil.getString(event.primaryName));
        }

        void setEventTime(String time)
        {
            eventTime.setText(time);
        }
    }
}
