/*
 * Binds a sorted list of KML category containers to RecyclerView rows showing each category's name
 * and icon. Tapping a row loads that category into the shared KML manager, logs an analytics event
 * and opens either the map or the point list screen, depending on the KML default view. setData
 * refills the adapter's own list from the argument and sorts it, so later changes to the caller's
 * list do not reorder the rows.
 */
package elreno.module.venue.googlemaps;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.maps.android.kml.KmlContainer;
import com.melrera.elreno.core.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.manager.VenueKmlManager;
import elreno.util.ResourceUtil;
import elreno.view.aspectRatio.AspectRatioImageView;

class GoogleMapsCategoriesAdapter
        extends RecyclerView.Adapter<GoogleMapsCategoriesAdapter.ViewHolder> {

    /**
     * Adapter-owned list sorted by the "name" property; refilled in place by setData.
     */
    private ArrayList<KmlContainer> mCategories;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mCategoryName;
        private AspectRatioImageView mCategoryIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            mCategoryName = itemView.findViewById(R.id.categoryTitle);
            mCategoryIcon = itemView.findViewById(R.id.categoryIcon);
            mCategoryIcon.setRetainImage(true);
        }
    }

    GoogleMapsCategoriesAdapter(ArrayList<KmlContainer> categories) {
        setData(categories);
    }

    /**
     * Orders by the "name" property with String.compareTo, which is case-sensitive, so "Zoo" sorts
     * before "bar". A named category compares greater than an unnamed one, so unnamed ones come
     * first; two null names or a null container compare equal. Example: "Food", "Bars", unnamed
     * sorts to unnamed, "Bars", "Food".
     */
    private Comparator<? super KmlContainer> getCategoriesAlphabeticalComparator() {
        return (Comparator<KmlContainer>) (category1, category2) -> {
            if (category1 != null && category2 != null) {
                String category1Name = category1.getProperty("name");
                String category2Name = category2.getProperty("name");
                if (category1Name != null && category2Name != null) {
                    return category1Name.compareTo(category2Name);
                } else if (category1Name != null) {
                    return 1;
                } else if (category2Name != null) {
                    return -1;
                }
            }
            return 0;
        };
    }

    public void setData(ArrayList<KmlContainer> categories) {
        // Created on the first call only; later calls clear and refill the same list.
        if (mCategories == null) {
            mCategories = new ArrayList<>();
        }
        // No change notification here; callers that reuse the adapter must call
        // notifyDataSetChanged themselves.
        mCategories.clear();
        mCategories.addAll(categories);
        Collections.sort(mCategories, getCategoriesAlphabeticalComparator());
    }

    @Override
    public GoogleMapsCategoriesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                     int
                                                                             viewType) {
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.google_maps_categories_view, parent, false);
        return new GoogleMapsCategoriesAdapter.ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(GoogleMapsCategoriesAdapter.ViewHolder holder,
                                 int position) {
        final String description = mCategories
                .get(position).getProperty("name");
        holder.mCategoryName.setText(description);

        String iconName = mCategories
                .get(position).getProperty("icon");
        // Falls back to the "pointofinterest" icon when the icon name is empty or ResourceUtil
        // returns 0 for it, which this code treats as no matching drawable.
        if (TextUtils.isEmpty(iconName) || ResourceUtil.getGalleryIconFromStringValue(iconName) == 0) {
            iconName = "pointofinterest";
        }
        holder.mCategoryIcon
                .setImageResource(ResourceUtil.getGalleryIconFromStringValue(iconName));

        // The listener captures this row's name, and rebinding a recycled holder replaces it.
        holder.itemView.setOnClickListener(v -> {
            final ElrenoProxy elrenoProxy = ElrenoProxy.getInstance();
            VenueKmlManager kmlManager = elrenoProxy.getKmlManager();
            // Must run before the activity starts, since the point list screen reads the category
            // name back from the manager.
            kmlManager.initCategoryListData(description);
            String defaultView = kmlManager.getKmlDefaultView();

            elrenoProxy.sendGAEvent(R.string.ga_maps_category_selected, ElrenoGACategory.MAP, description);
            Intent intent;
            // "map" in any letter case opens the map; any other value, null included, opens the
            // point list.
            if ("map".equalsIgnoreCase(defaultView)) {
                intent = new Intent(v.getContext(), GoogleMapsVenueActivity.class);
            } else {
                intent =
                        new Intent(v.getContext(), GoogleMapsCategoryPointListActivity.class);
            }
            intent.putExtra("name", description);
            v.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }
}
