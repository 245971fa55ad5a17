/*
 * init builds one bold label per RosterMetadata, tags each label with its column, and wires clicks
 * only on columns that have a sort field. The sort state is two fields: the current column and a
 * reversed flag. onClick updates them, showCurrent redraws the underline and arrow, and the
 * listener receives a fresh comparator built from a snapshot of that state.
 */
package elreno.module.stats.core.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.fan360.Player;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import elreno.module.stats.core.domain.RosterMetadata;

/**
 * The roster's column labels. Tapping a sortable column sorts by it; tapping it again reverses
 * the order. Players without a value always go last.
 */
public class GenericRosterSortHeader extends LinearLayout implements View.OnClickListener {
    private OnSortChangedListener mListener;
    /**
     * The first sortable column after init, or null when no column has a sort field. In the null
     * case every comparison returns 0.
     */
    private RosterMetadata mCurrent;
    private boolean mReversed;

    public GenericRosterSortHeader(Context context) {
        this(context, null);
    }

    public GenericRosterSortHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void init(List<RosterMetadata> metadataList) {
        removeAllViews();
        // Reset so that the sort state from a previous column list does not carry over.
        mCurrent = null;
        mReversed = false;
        // 8dp converted to pixels with the screen density, then truncated.
        int padding = (int) (getResources().getDisplayMetrics().density * 8);
        for (RosterMetadata metadata : metadataList) {
            TextView label = new TextView(getContext());
            label.setText(metadata.label);
            label.setTypeface(Typeface.DEFAULT_BOLD);
            label.setGravity(Gravity.CENTER_VERTICAL);
            label.setPadding(padding, padding, padding, padding);
            label.setTag(metadata);
            if (metadata.sortField != null) {
                label.setOnClickListener(this);
                // Only the first sortable column becomes the default sort.
                if (mCurrent == null) {
                    mCurrent = metadata;
                }
            }
            addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, metadata.layoutWeight));
        }
        showCurrent();
    }

    public void setOnSortChangedListener(OnSortChangedListener listener) {
        mListener = listener;
    }

    public Comparator<Player> getCurrentComparator() {
        // Captured now, so a comparator already handed out keeps its order after later taps.
        final RosterMetadata column = mCurrent;
        final int direction = mReversed ? -1 : 1;
        return (a, b) -> {
            if (column == null) {
                return 0;
            }
            int result = compare(column.sortField, a, b, direction);
            // Ties on the sort field fall back to the secondary field, in the same direction.
            return result != 0 ? result : compare(column.secondarySortField, a, b, direction);
        };
    }

    @Override
    public void onClick(View v) {
        RosterMetadata metadata = (RosterMetadata) v.getTag();
        // Tapping the current column flips the direction, and tapping another column always starts
        // in natural order. Example: tap A gives forward, tap A again gives reversed, tap B gives
        // forward.
        mReversed = metadata == mCurrent && !mReversed;
        mCurrent = metadata;
        showCurrent();
        if (mListener != null) {
            mListener.onSortChanged(getCurrentComparator());
        }
    }

    private void showCurrent() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView label = (TextView) getChildAt(i);
            RosterMetadata metadata = (RosterMetadata) label.getTag();
            boolean current = metadata == mCurrent;
            label.setPaintFlags(current ? label.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG
                    : label.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            // Only the current label gets an arrow: up for natural order, down for reversed.
            label.setText(current ? metadata.label + (mReversed ? " \u25BC" : " \u25B2") : metadata.label);
        }
    }

    @SuppressWarnings("unchecked")
    private static int compare(Field field, Player a, Player b, int direction) {
        if (field == null) {
            return 0;
        }
        Object x = valueOf(field, a);
        Object y = valueOf(field, b);
        if (x == null || y == null) {
            // Nulls are settled before the direction is applied, so a player without a value sorts
            // after one with a value in either direction. Example: x null and y set gives 1.
            return x == null ? (y == null ? 0 : 1) : -1;
        }
        int result;
        if (x instanceof String && y instanceof String) {
            result = ((String) x).compareToIgnoreCase((String) y);
        } else if (x instanceof Comparable && x.getClass().isInstance(y)) {
            result = ((Comparable<Object>) x).compareTo(y);
        } else {
            result = x.toString().compareToIgnoreCase(y.toString());
        }
        return direction * result;
    }

    private static Object valueOf(Field field, Player player) {
        try {
            Object value = field.get(player);
            // A collection sorts by the text of its first element. An empty collection counts as
            // no value and goes last.
            if (value instanceof Collection<?>) {
                Collection<?> values = (Collection<?>) value;
                return values.isEmpty() ? null : String.valueOf(values.iterator().next());
            }
            return value;
        } catch (IllegalAccessException | IllegalArgumentException e) {
            return null;
        }
    }

    public interface OnSortChangedListener {
        void onSortChanged(Comparator<Player> comparator);
    }
}
