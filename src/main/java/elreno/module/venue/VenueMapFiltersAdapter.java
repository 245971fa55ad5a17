/*
 * Turns a list of point-of-interest categories into filter icons. The item equal to the active
 * category is drawn with its selected icon, and all others with their plain icon.
 * setActiveCategory changes the active category and redraws the list.
 */
package elreno.module.venue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.enums.PoiCategoryTypeCode;

import java.util.List;

public class VenueMapFiltersAdapter extends ArrayAdapter<PoiCategoryTypeCode> {

    private PoiCategoryTypeCode mActiveCategory;
    /**
     * The row layout given to the constructor; it must contain an ImageView with id
     * venueMapFilter.
     */
    private int mLayout;

    public VenueMapFiltersAdapter(Context context, int resource, List<PoiCategoryTypeCode> objects) {
        super(context, resource, objects);
        mLayout = resource;
    }

    public void setActiveCategory(PoiCategoryTypeCode category) {
        mActiveCategory = category;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; only the image changes, so each bind resets it.
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
        }

        ImageView filterImage = convertView.findViewById(R.id.venueMapFilter);

        PoiCategoryTypeCode category = getItem(position);
        // Enum values compare by identity. With DINING active, an ATMS row gets venue_map_atm_btn
        // and the DINING row gets venue_map_food_btn_active. A null active category leaves every
        // row unselected.
        filterImage.setImageResource(category == mActiveCategory ? getIconSelectedResource(category) : getIconUnselectedResource(category));

        return convertView;
    }

    private int getIconSelectedResource(PoiCategoryTypeCode category) {
        switch (category) {
            case DINING:
                return R.drawable.venue_map_food_btn_active;
            case GUEST_SERVICES:
                return R.drawable.venue_map_guest_services_btn_active;
            case RESTROOMS:
                return R.drawable.venue_map_restrooms_btn_active;
            case ATMS:
                return R.drawable.venue_map_atm_btn_active;
            case SHOPPING:
                return R.drawable.venue_map_shopping_btn_active;
        }

        // Any category outside the five handled cases gets 0 rather than a drawable resource id.
        return 0;
    }

    private int getIconUnselectedResource(PoiCategoryTypeCode category) {
        switch (category) {
            case DINING:
                return R.drawable.venue_map_food_btn;
            case GUEST_SERVICES:
                return R.drawable.venue_map_guest_services_btn;
            case RESTROOMS:
                return R.drawable.venue_map_restrooms_btn;
            case ATMS:
                return R.drawable.venue_map_atm_btn;
            case SHOPPING:
                return R.drawable.venue_map_shopping_btn;
        }

        return 0;
    }
}
