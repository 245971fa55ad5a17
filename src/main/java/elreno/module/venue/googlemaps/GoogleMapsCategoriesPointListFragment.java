/*
 * Hosts a vertical RecyclerView of placemarks for one category. The activity calls
 * initAdapterFromList after KML data loads; the first call creates and attaches the adapter, and
 * later calls refresh it in place.
 */
package elreno.module.venue.googlemaps;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.maps.android.kml.KmlPlacemark;
import com.melrera.elreno.core.R;

import java.util.ArrayList;

import elreno.module.BaseModuleFragment;

public class GoogleMapsCategoriesPointListFragment extends BaseModuleFragment {

    private RecyclerView mPointList;

    private GoogleMapsCategoriesPointListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.google_maps_points_list_fragment, container, false);

        mPointList = v.findViewById(R.id.pointListRecyclerView);
        mPointList.setLayoutManager(new LinearLayoutManager(getActivity()));

        return v;
    }

    /**
     * Any list size is shown here, empty included, unlike the categories fragment. onCreateView
     * must have run first, because attaching the adapter uses mPointList.
     */
    public void initAdapterFromList(ArrayList<KmlPlacemark> filteredList, String categoryName) {
        if (mAdapter != null) {
            mAdapter.setData(filteredList, categoryName);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new GoogleMapsCategoriesPointListAdapter(filteredList, categoryName);
            mPointList.setAdapter(mAdapter);
        }
    }
}
