/*
 * Lists a team's players in a RecyclerView and opens a player bio screen when a row is tapped. The
 * view starts with an empty adapter. The hosting activity later calls setTeam, which replaces the
 * adapter's contents with the sorted players. A click sends the team id and the tapped row's
 * position.
 */
package elreno.module.stats.soccer.stats.team;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.melrera.fan360.TeamFull;
import com.melrera.elreno.module.stats.soccer.R;

import java.util.ArrayList;

import elreno.module.BaseModuleFragment;
import elreno.module.stats.soccer.stats.players.SoccerPlayerBioHomeActivity;
import elreno.util.StatsUtil;

public class SoccerTeamRosterFragment extends BaseModuleFragment {
    private RecyclerView mRecyclerView;
    private SoccerTeamRosterListAdapter mAdapter;

    private TeamFull mTeam;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.soccer_recycler_view, container, false);
        mRecyclerView = view.findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        afterViews();
        return view;
    }

    private void afterViews() {
        // The list starts empty; rows only appear once setTeam adds players.
        mAdapter = new SoccerTeamRosterListAdapter(new ArrayList<>());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        setAdapter();
    }

    private void setAdapter() {
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // mTeam.id is read at click time. Rows exist only after setTeam has stored mTeam,
                // so the id is available. The position indexes the sorted list that setTeam
                // supplied.
                startActivity(new Intent(getActivity(), SoccerPlayerBioHomeActivity.class).putExtra("teamId", mTeam.id).putExtra("position", position));
            }
        });
    }

    public void setTeam(TeamFull team) {
        mTeam = team;
        // Of the two adapter calls, only clear calls notifyDataSetChanged.
        mAdapter.clear();
        mAdapter.addAll(StatsUtil.getSortedPlayerList(team.players));
    }
}
