/*
 * A roster list with a sort header above a RecyclerView. setTeam sets up the header from the host
 * activity's metadata, sorts the players with the header's current comparator, builds the adapter
 * and wires row clicks. Later header changes re-sort the same list in place and refresh the
 * adapter. Metadata, clickability and the click intent all come from casting getActivity(), so the
 * host must be a GenericRosterActivity.
 */
package elreno.module.stats.core.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrera.fan360.Player;
import com.melrera.fan360.TeamFull;
import com.melrera.elreno.core.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import elreno.module.BaseModuleFragment;
import elreno.module.stats.core.domain.RosterMetadata;

public class GenericRosterFragment extends BaseModuleFragment implements GenericRosterSortHeader.OnSortChangedListener {

    public static final String TEAM = "team";
    private RecyclerView mRecycler;
    private GenericRosterSortHeader mHeader;
    private GenericRosterAdapter mAdapter;
    private TeamFull mTeam;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.generic_roster_fragment, container, false);
        mRecycler = view.findViewById(R.id.recyclerView);
        // Uses the container's context, so this needs a non-null container.
        mRecycler.setLayoutManager(new LinearLayoutManager(container.getContext()));
        mHeader = view.findViewById(R.id.header);
        return view;
    }

    @Override
    public void onSortChanged(Comparator<Player> comparator) {
        if (comparator != null && mAdapter != null) {
            Collections.sort(mTeam.players, comparator);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs onCreateView to have run, because mHeader and mRecycler must exist.
     */
    public void setTeam(TeamFull team) {
        mTeam = team;
        mHeader.init(getRosterMetadata());
        // Sorting before the adapter is built means the first display already follows the header's
        // current order.
        Collections.sort(mTeam.players, mHeader.getCurrentComparator());
        mAdapter = new GenericRosterAdapter(mTeam.players, getRosterMetadata());
        if (hasClick()) {
            // i is the row position in the sorted list, which the activity passes on as the
            // "position" extra.
            mAdapter.setOnItemClickListener((adapterView, view, i, l) -> startActivity(getClickIntent(i)));
        } else {
            mRecycler.setEnabled(false);
        }
        mRecycler.setAdapter(mAdapter);
        // The listener is attached only after the adapter is in place, so onSortChanged always has
        // an adapter to refresh.
        mHeader.setOnSortChangedListener(this);
    }

    private List<RosterMetadata> getRosterMetadata() {
        // The cast fails if the host activity is not a GenericRosterActivity.
        return ((GenericRosterActivity) getActivity()).getRosterMetadata();
    }

    public boolean hasClick() {
        return ((GenericRosterActivity) getActivity()).hasClick();
    }

    public Intent getClickIntent(int position) {
        return ((GenericRosterActivity) getActivity()).getClickIntent(position);
    }
}
