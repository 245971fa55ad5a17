/*
 * Base adapter that renders play-by-play entries as alternating-color rows with text, an optional
 * icon and an optional time. Subclasses supply formatTime and shouldHideTime and may override
 * getResIdForEntry to add an icon. The inner ListRow calls these hooks each time getView binds a
 * row.
 */
package elreno.module.stats.core.livestats;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrera.fan360.PlayByPlayEntry;
import com.melrera.elreno.core.R;

import java.util.List;

public abstract class TimelineAdapter<T extends PlayByPlayEntry> extends ArrayAdapter<T> {

    public TimelineAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final T playByPlayEntry = getItem(position);
        final ListRow listRow;
        if (convertView == null) {
            listRow = new ListRow(getContext(), null);
        } else {
            // Recycled views are cast to ListRow, so the list must only hold views made by this
            // adapter.
            listRow = (ListRow) convertView;
        }
        // Even positions get the zebra color: rows 0, 2 and 4 use zebra, rows 1, 3 and 5 the plain
        // background.
        listRow.update(playByPlayEntry, position % 2 == 0);
        return listRow;
    }

    public abstract String formatTime(T playByPlayEntry);

    public abstract boolean shouldHideTime(T playByPlayEntry);

    /**
     * The default of 0 hides the icon, since only positive ids are shown.
     */
    public int getResIdForEntry(T playByPlayEntry) {
        return 0;
    }

    private class ListRow extends RelativeLayout {

        TextView eventText;
        ImageView eventIcon;
        TextView eventTime;

        public ListRow(Context context, AttributeSet attrs) {
            super(context, attrs);
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.stats_core_timeline_event_row, this);
            eventText = findViewById(R.id.eventText);
            eventIcon = findViewById(R.id.eventIcon);
            eventTime = findViewById(R.id.eventTime);
        }

        @SuppressLint("RtlHardcoded")
        public void update(T playByPlayEntry, boolean zebra) {
            // Visibility is reset first because a recycled row may have had its time hidden by an
            // earlier entry.
            eventTime.setVisibility(VISIBLE);
            int resId = getResIdForEntry(playByPlayEntry);

            // Both visibility states are set explicitly so a recycled row never keeps another
            // entry's icon.
            if (resId > 0) {
                eventIcon.setVisibility(VISIBLE);
                eventIcon.setImageResource(resId);
            } else {
                eventIcon.setVisibility(GONE);
            }

            if (zebra) {
                setBackgroundColor(getResources().getColor(R.color.zebra));
            } else {
                setBackgroundColor(getResources().getColor(R.color.background));
            }


            // Empty text clears the TextView.
            if (eventText != null) {
                CharSequence text = playByPlayEntry.text;

                eventText.setText(text);
            }

            if (shouldHideTime(playByPlayEntry)) {
                eventTime.setVisibility(GONE);
                // With the time hidden the text is centered; the other branch sets left gravity
                // again for recycled rows.
                eventText.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                // Example: minute "45" is all digits and goes through formatTime; "45+2" is shown
                // as is; an empty or null minute hides the time.
                if (!TextUtils.isEmpty(playByPlayEntry.minute)
                        && TextUtils.isDigitsOnly(playByPlayEntry.minute)) {
                    eventTime.setText(formatTime(playByPlayEntry));
                } else if (!TextUtils.isEmpty(playByPlayEntry.minute)) {
                    eventTime.setText(playByPlayEntry.minute);
                } else {
                    eventTime.setVisibility(GONE);
                }

                eventText.setGravity(Gravity.LEFT);
            }


        }
    }


}
