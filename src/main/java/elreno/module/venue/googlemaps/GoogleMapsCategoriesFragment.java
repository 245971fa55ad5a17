/*
 * Hosts a vertical RecyclerView of map categories. The activity pushes data in through
 * createAdapterFromList once KML data is ready; the first call creates and attaches the adapter
 * and later calls refill it in place.
 */
package elreno.module.venue.googlemaps;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.maps.android.kml.KmlContainer;
import com.melrera.elreno.core.R;

import java.util.ArrayList;

import elreno.module.BaseModuleFragment;

public class GoogleMapsCategoriesFragment extends BaseModuleFragment {

    private RecyclerView mCategoryList;

    private GoogleMapsCategoriesAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.google_maps_categories_fragment, container, false);

        mCategoryList = v.findViewById(R.id.categoryRecyclerView);
        mCategoryList.setLayoutManager(new LinearLayoutManager(getActivity()));

        return v;
    }

    /**
     * Lists of one or no categories are ignored and leave the view empty. onCreateView must have
     * run first, because attaching the adapter uses mCategoryList.
     */
    public void createAdapterFromList(ArrayList<KmlContainer> categories) {
        if (categories.size() > 1) {
            if (mAdapter != null) {
                mAdapter.setData(categories);
                // Needed because setData does not notify on its own.
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter = new GoogleMapsCategoriesAdapter(categories);
                mCategoryList.setAdapter(mAdapter);
            }
        }
    }
}
