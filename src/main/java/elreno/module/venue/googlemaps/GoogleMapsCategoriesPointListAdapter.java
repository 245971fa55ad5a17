/*
 * Binds one category's placemarks to GoogleMapsPointView rows numbered from 1, all sharing the
 * same category name. Tapping a row logs an analytics event and opens the point detail screen with
 * the placemark's name and location. setData refills the adapter's own list, so the caller's list
 * is not held directly.
 */
package elreno.module.venue.googlemaps;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.maps.android.kml.KmlPlacemark;
import com.google.maps.android.kml.KmlPoint;
import com.melrera.elreno.core.R;

import java.util.ArrayList;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;

class GoogleMapsCategoriesPointListAdapter
        extends RecyclerView.Adapter<GoogleMapsCategoriesPointListAdapter.GoogleMapsPointViewHolder> {

    private ArrayList<KmlPlacemark> mPlacemarkList;
    private String mCategoryName;

    static class GoogleMapsPointViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds no view references; bind casts itemView to GoogleMapsPointView instead.
         */
        GoogleMapsPointViewHolder(View itemView) {
            super(itemView);
        }
    }

    GoogleMapsCategoriesPointListAdapter(ArrayList<KmlPlacemark> placemarkList, String categoryName) {
        setData(placemarkList, categoryName);
    }

    /**
     * Clears and refills the same list without notifying; the fragment calls notifyDataSetChanged
     * after it.
     */
    public void setData(ArrayList<KmlPlacemark> placemarkList, String categoryName) {
        if (mPlacemarkList == null) {
            mPlacemarkList = new ArrayList<>();
        }
        mPlacemarkList.clear();
        mPlacemarkList.addAll(placemarkList);
        mCategoryName = categoryName;
    }

    @Override
    public GoogleMapsPointViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int
                                                                viewType) {
        GoogleMapsPointView pointView = new GoogleMapsPointView(parent.getContext());
        // Rows are built in code rather than inflated, so layout params are set here to fill the
        // width and wrap the height.
        pointView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        return new GoogleMapsPointViewHolder(pointView);
    }

    @Override
    public void onBindViewHolder(GoogleMapsPointViewHolder holder,
                                 int position) {
        // The row number is 1-based: position 0 shows 1.
        final KmlPlacemark placemark = mPlacemarkList.get(position);
        ((GoogleMapsPointView) holder.itemView).setPlacemarkData(placemark, position + 1, mCategoryName);

        holder.itemView.setOnClickListener(v -> {
            String placemarkName = placemark.getProperty("name");

            final ElrenoProxy elrenoProxy = ElrenoProxy.getInstance();
            elrenoProxy.sendGAEvent(R.string.ga_maps_list_poi, ElrenoGACategory.MAP, placemarkName);

            Intent intent = new Intent(v.getContext(), GoogleMapsPointDetailActivity.class);
            intent.putExtra("name", placemarkName);
            // Assumes each placemark's geometry is a KmlPoint; the cast fails for other geometry
            // types. The extra carries its LatLng.
            intent.putExtra("currentLatLng",
                    ((KmlPoint) placemark.getGeometry()).getGeometryObject());
            v.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return mPlacemarkList.size();
    }
}
