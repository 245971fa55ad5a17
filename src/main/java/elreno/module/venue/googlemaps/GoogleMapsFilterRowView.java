/*
 * Styles a checkable text row in code: card padding on every side, vertical centring, the point
 * text size, and the theme's multiple-choice indicator as its check mark. setCheck passes straight
 * to setChecked.
 */
package elreno.module.venue.googlemaps;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.melrera.elreno.core.R;

/**
 * One area or level of the map filter: its name with a check mark while its places are shown.
 */
public class GoogleMapsFilterRowView extends AppCompatCheckedTextView {

    public GoogleMapsFilterRowView(Context context) {
        this(context, null);
    }

    public GoogleMapsFilterRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = getResources().getDimensionPixelOffset(R.dimen.google_maps_card_padding);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.google_maps_point_text_size));
        TypedValue checkMark = new TypedValue();
        // With resolveRefs true, references are followed to the drawable's resource id. A theme
        // without the attribute leaves the row with no check mark.
        if (context.getTheme().resolveAttribute(android.R.attr.listChoiceIndicatorMultiple, checkMark, true)) {
            setCheckMarkDrawable(checkMark.resourceId);
        }
    }

    public void setCheck(boolean check) {
        setChecked(check);
    }
}
