/*
 * Styles a text view in code: card padding with half the bottom padding, the point text size,
 * bold, and all caps. Text set later is shown in uppercase.
 */
package elreno.module.venue.googlemaps;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.melrera.elreno.core.R;

/**
 * Section header of the map filter list (the location tier name above its area or level rows).
 */
public class GoogleMapsFilterHeaderView extends AppCompatTextView {

    public GoogleMapsFilterHeaderView(Context context) {
        this(context, null);
    }

    public GoogleMapsFilterHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = getResources().getDimensionPixelOffset(R.dimen.google_maps_card_padding);
        setPadding(padding, padding, padding, padding / 2);
        // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled again.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.google_maps_point_text_size));
        // Keeps the current typeface family and adds bold.
        setTypeface(getTypeface(), Typeface.BOLD);
        setAllCaps(true);
    }
}
