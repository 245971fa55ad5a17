package elreno.module.venue;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.common.ReferenceTerm;

import java.util.ArrayList;
import java.util.List;

import elreno.module.BaseModuleFragment;
import elreno.util.LocalizedStringUtil;

/**
 * Shows the ReferenceTerm categories passed under CATEGORIES and reports the key of the tapped one
 * to the listener.
 */
public class VenueMapListFragment extends BaseModuleFragment
        implements AdapterView.OnItemClickListener {

    /**
     * The parcelable list of ReferenceTerms (categories) that will be used to populate the list.
     */
    public static final String CATEGORIES = "categories";

    /* Layout components. */
    private ListView mList;

    /**
     * List of ReferenceTerms (categories) that will populate the {@link #mList}.
     */
    private ArrayList<ReferenceTerm<String>> mCategories;

    /**
     * A interface that will be called when a {@link ReferenceTerm<String>} is clicked or selected.
     */
    public interface OnVenueMapCategorySelectedListener {
        /**
         * Called when a {@link ReferenceTerm<String>} is selected from the displayed list of categories.
         *
         * @param key The key of the {@link ReferenceTerm<String>} that was selected.
         */
        public void onVenueMapCategorySelected(String key);
    }

    /**
     * The listener to be notified when selections are made.
     */
    private OnVenueMapCategorySelectedListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout
        View rootView = inflater.inflate(R.layout.list_view, container, false);

        mList = rootView.findViewById(R.id.list);

        // Must run after mList is assigned, because it sets the adapter on it. It uses whatever
        // mCategories holds at this point.
        afterViews();

        return rootView;
    }

    @Override
    public void parseArguments(Bundle bundle) {
        super.parseArguments(bundle);
        // A missing bundle or missing CATEGORIES key leaves mCategories unchanged.
        if (bundle != null) {
            if (bundle.containsKey(CATEGORIES)) {
                mCategories = bundle.getParcelableArrayList(CATEGORIES);
            }
        }
    }

    /**
     * Configures the list view to display.
     */
    private void afterViews() {
        VenueMapListAdapter adapter =
                new VenueMapListAdapter(getActivity(), android.R.layout.simple_list_item_1,
                        mCategories);

        mList.setAdapter(adapter);
        mList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // The cast holds because the adapter only holds ReferenceTerm<String> items.
        ReferenceTerm<String> selectedTerm = (ReferenceTerm<String>) adapterView
                .getItemAtPosition(i);

        // With no listener set, taps are ignored.
        if (mListener != null) {
            mListener.onVenueMapCategorySelected(selectedTerm.key);
        }
    }

    /**
     * Adapter that is responsible for populating category list items.
     */
    private class VenueMapListAdapter extends ArrayAdapter<ReferenceTerm<String>> {

        public VenueMapListAdapter(Context context, int resource,
                                   List<ReferenceTerm<String>> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ReferenceTerm<String> item = getItem(position);
            // The cast holds because simple_list_item_1 is a single TextView. The text set by
            // super is replaced on the next line.
            TextView view = (TextView) super.getView(position, convertView, parent);

            // Shows the localized display strings instead of the item's toString.
            view.setText(LocalizedStringUtil.getString(item.displays));

            return view;
        }
    }

    /**
     * Sets the listener that will be notified when a category is selected.
     *
     * @param aListener The {@link VenueMapListFragment.OnVenueMapCategorySelectedListener} that
     *                  will be notified.
     */
    public void setOnVenueMapCategorySelectedListener(
            OnVenueMapCategorySelectedListener aListener) {
        // Replaces any earlier listener. Passing null stops notifications.
        mListener = aListener;
    }

}
