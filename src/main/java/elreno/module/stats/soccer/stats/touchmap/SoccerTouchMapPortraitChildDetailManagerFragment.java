/*
 * Shows one team's touch map in portrait, above a sliding list whose headers are the map, a handle
 * and a team row, followed by that team's active players. Picking the team row or a player tells
 * the shared manager fragment (found under the tag "TouchMapManager") the side's current choice.
 * It then redraws the map from the manager's bucketed touches for that id. On resume it reads the
 * side's team, stats and status once basic data exists, and either builds the list at once or
 * waits as a listener for the matching players-loaded callback. mSelectedThingId holds what is
 * drawn; mPendingThingId holds an id to apply once team data is present.
 */
package elreno.module.stats.soccer.stats.touchmap;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.melrera.fan360.Player;
import com.melrera.fan360.SoccerTeamStats;
import com.melrera.fan360.TeamFull;
import com.melrera.fan360.TeamStatus;
import com.melrera.elreno.module.stats.soccer.R;

import java.util.List;

import elreno.domain.TeamDirection;
import elreno.module.BaseModuleFragment;
import elreno.module.stats.soccer.livestats.LiveStatsPlayerAdapter;
import elreno.util.LocalizedStringUtil;
import elreno.util.PlayerUtil;
import elreno.util.StatsUtil;
import elreno.view.MenuHeaderViewFlipper;
import elreno.view.SimpleAssetImageView;
import elreno.view.SlidingHeaderExpandableListView;
import elreno.view.header.SimpleHeaderView;

public class SoccerTouchMapPortraitChildDetailManagerFragment extends BaseModuleFragment implements ExpandableListView.OnChildClickListener, TouchMapDataListener {

  /**
   * Argument key under which the parent puts this fragment's TeamDirection; parseArguments reads
   * it back.
   */
  public static final String TEAM_DIRECTION = "teamDirection";
  
  private TeamDirection mTeamDirection;

  private SoccerTouchMapManagerFragment mTouchMapManagerFragment;

  private ViewGroup mLayout;

  private TextView mCurrentPlayerTeam;

  private SoccerTouchMap mTouchMap;

  private SlidingHeaderExpandableListView mList;
  private LiveStatsPlayerAdapter mAdapter;

  private TeamFull mTeam;
  private TeamStatus mTeamStatus;
  private SoccerTeamStats mTeamStats;

  private View mTouchMapHeader;
  private boolean mHeadersAdded;

  /**
   * Id whose touches are drawn now; onResume clears it so the same id can be applied and drawn
   * again.
   */
  private String mSelectedThingId;
  /**
   * Id waiting to be applied. While it is non-null, setCurrentThing accepts only this same id.
   */
  private String mPendingThingId;

  @Override
  public void parseArguments(Bundle args) {
    super.parseArguments(args);
    if(args != null) {
      if(args.containsKey(TEAM_DIRECTION)) {
        // When the key is absent, mTeamDirection keeps its previous value.
        mTeamDirection = (TeamDirection)args.get(TEAM_DIRECTION);
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View layout = inflater.inflate(R.layout.soccer_touch_map_portrait_child, container, false);

    mCurrentPlayerTeam = layout.findViewById(R.id.currentPlayerTeam);
    mTouchMap          = layout.findViewById(R.id.touchMap);
    mList              = layout.findViewById(R.id.list);
    mTouchMapHeader    = layout.findViewById(R.id.touchMapHeader);
    mLayout            = layout.findViewById(R.id.layout);
    mHeadersAdded      = false;
    mList.setOnChildClickListener(this);

    return layout;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Looks in this fragment's own manager first and then in the parent's manager, so the lookup
    // works whether this fragment is nested or not.
    mTouchMapManagerFragment = (SoccerTouchMapManagerFragment)this.getFragmentManager().findFragmentByTag("TouchMapManager");

    if(mTouchMapManagerFragment == null) {
      mTouchMapManagerFragment = (SoccerTouchMapManagerFragment)this.getParentFragment().getFragmentManager().findFragmentByTag("TouchMapManager");
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Cleared so that setCurrentThing does not skip the manager's current id as already shown.
    mSelectedThingId = null;

    if(mTouchMapManagerFragment.hasBasicDataLoaded()) {

      boolean playersLoaded = false;

      switch(mTeamDirection) {
        case LEFT:
          mTeam         = mTouchMapManagerFragment.getLeftTeam();
          mTeamStats    = mTouchMapManagerFragment.getLeftTeamStats();

          // The team status is matched by comparing the home status teamId with the team's id; any
          // other team takes the away status.
          if(mTouchMapManagerFragment.getGameStats().homeTeamStatus.teamId.equals(mTeam.id)) {
            mTeamStatus = mTouchMapManagerFragment.getGameStats().homeTeamStatus;
          } else {
            mTeamStatus = mTouchMapManagerFragment.getGameStats().awayTeamStatus;
          }

          // The manager's current choice for this side becomes pending; init() or the team-id
          // branch below applies it.
          mPendingThingId = mTouchMapManagerFragment.getLeftTeamThingId();
          playersLoaded  = mTouchMapManagerFragment.hasLeftPlayersLoaded();
          break;

        case RIGHT:
          mTeam = mTouchMapManagerFragment.getRightTeam();
          mTeamStats    = mTouchMapManagerFragment.getRightTeamStats();

          if(mTouchMapManagerFragment.getGameStats().homeTeamStatus.teamId.equals(mTeam.id)) {
            mTeamStatus = mTouchMapManagerFragment.getGameStats().homeTeamStatus;
          } else {
            mTeamStatus = mTouchMapManagerFragment.getGameStats().awayTeamStatus;
          }

          mPendingThingId = mTouchMapManagerFragment.getRightTeamThingId();
          playersLoaded  = mTouchMapManagerFragment.hasRightPlayersLoaded();
          break;
      }

      if(playersLoaded) {
        init();
      } else {
        // Before players load, only a team-level choice is applied. It passes setCurrentThing
        // because it equals the pending id, which is then cleared. A player id stays pending until
        // init().
        if(mPendingThingId.equals(mTeam.id)) {
          setCurrentThing(mPendingThingId);
        }

        // onLeftPlayersLoaded/onRightPlayersLoaded call init() for this side. The listener is
        // removed in onPause.
        mTouchMapManagerFragment.addListener(this);
      }

    } else {
      // Without basic data nothing is read and no listener is registered, so this fragment is not
      // built on this resume.
      return;
    }
  }

  @Override
  public void onPause() {
    mTouchMapManagerFragment.removeListener(this);
    super.onPause();
  }

  /**
   * Guarded by mHeadersAdded so headers are added once per view. onCreateView resets the flag, so
   * a recreated view gets its headers again.
   */
  private void initHeaders() {
    if(mHeadersAdded) {
      return;
    }
    mHeadersAdded = true;

    // The map header is moved out of its layout into the list. List headers take
    // AbsListView.LayoutParams, so its width and height are copied into that type.
    mLayout.removeView(mTouchMapHeader);
    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(mTouchMapHeader.getLayoutParams().width, mTouchMapHeader.getLayoutParams().height);
    mTouchMapHeader.setLayoutParams(lp);

    mList.addHeaderView(mTouchMapHeader);

    // Inflated with mList only for layout params and not attached; it is added as the second
    // header and opened at once.
    MenuHeaderViewFlipper handle = (MenuHeaderViewFlipper)LayoutInflater.from(getContext()).inflate(R.layout.stats_core_handle, mList, false);
    ((SimpleHeaderView)handle.findViewById(R.id.handleHeader)).setFirstHeader(getString(R.string.stats_core_team_detail_active_header));
    ((TextView)handle.findViewById(R.id.handleText)).setText(R.string.stats_core_team_detail_active_header);
    mList.addHeaderView(handle);
    handle.open();

    // The team row is added last, giving the header order: map, handle, team row.
    initTeamListEntry(mTeam);
  }

  /**
   * Headers go in before setAdapter, and progress is hidden only after the list is filled.
   */
  private void initAdapter() {
    initHeaders();

    mAdapter = new LiveStatsPlayerAdapter(getActivity(), R.layout.stats_core_player_row, false);

    List<Player> players = PlayerUtil.getOrderedActivePlayers(mTeam, mTeamStatus);

    mAdapter.setPlayers(players);
    mAdapter.setTeamStatus(mTeamStatus);
    mList.setAdapter(mAdapter);

    // Expands every group so all players show without a tap.
    for(int i=0; i < mAdapter.getGroupCount(); i++) {
      mList.expandGroup(i);
    }

    hideProgress();
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  private void initTeamListEntry(TeamFull team) {

    ViewGroup row = (ViewGroup)LayoutInflater.from(getActivity()).inflate(R.layout.stats_core_team_row, mList, false);

    ((SimpleAssetImageView)row.findViewById(R.id.teamImage)).loadAsset(team.primaryAssetId);
    ((TextView)row.findViewById(R.id.teamName)).setText(LocalizedStringUtil.getString(team.name));

    row.setBackgroundColor(getResources().getColor(R.color.zebra));

    row.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Closes the sliding list before switching the map to the whole team.
        mList.close();
        setCurrentTeam();
      }
    });

    mList.addHeaderView(row);
  }

  /**
   * The pending id is applied before the adapter is built. After this, mPendingThingId is null, so
   * later choices are no longer restricted.
   */
  private void init() {
    if(mPendingThingId != null) {
      setCurrentThing(mPendingThingId);
    }

    initAdapter();

  }

  @Override
  public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
    // Maps the group and child position to a player. Returning true marks the click as handled.
    setCurrentPlayer(mAdapter.getPlayer(groupPosition, childPosition));
    mList.close();
    return true;
  }

  /**
   * Records the player as this side's current thing in the manager and locally, shows the
   * formatted name, and redraws the map.
   */
  private void setCurrentPlayer(Player player) {

    switch(mTeamDirection) {
      case LEFT:
        mTouchMapManagerFragment.setCurrentLeftTeamThing(player.id);
      break;
      case RIGHT:
        mTouchMapManagerFragment.setCurrentRightTeamThing(player.id);
        break;
    }

    mSelectedThingId = player.id;

    mCurrentPlayerTeam.setText(StatsUtil.getFormattedName(player));

    updateMap();
  }

  /**
   * Scans mTeam.players linearly. When ids repeat, the last match wins. An id that matches no
   * player throws IllegalStateException.
   */
  private void setCurrentPlayer(String playerId) {
    mSelectedThingId = playerId;

    Player selectedPlayer = null;

    for(Player player : mTeam.players) {
      if(player.id != null && player.id.equals(playerId)) {
        selectedPlayer = player;
      }
    }

    if(selectedPlayer != null) {
      setCurrentPlayer(selectedPlayer);
    } else {
      throw new IllegalStateException("This player doesn't exist in this team... ???");
    }
  }

  /**
   * Team counterpart of setCurrentPlayer: it stores the team id in the manager and locally and
   * shows the localized team name.
   */
  private void setCurrentTeam() {
    switch(mTeamDirection) {
      case LEFT:
        mTouchMapManagerFragment.setCurrentLeftTeamThing(mTeam.id);
        break;
      case RIGHT:
        mTouchMapManagerFragment.setCurrentRightTeamThing(mTeam.id);
        break;
    }

    mSelectedThingId = mTeam.id;

    mCurrentPlayerTeam.setText(LocalizedStringUtil.getString(mTeam.name));

    updateMap();
  }

  /**
   * The manager returns the touches for the selected id, already bucketed; the map only draws
   * them.
   */
  private void updateMap() {
    mTouchMap.update(mTouchMapManagerFragment.getBucketedTouches(mSelectedThingId));
  }

  /**
   * Ignores null, the id already shown, and any id other than a non-null pending one. If team or
   * stats are not read yet, the id is kept as pending. Example: with nothing pending and mTeam
   * null, "p7" is stored; a later "p9" is then ignored until "p7" is applied. A team id selects
   * the team; anything else is looked up as a player.
   */
  public void setCurrentThing(String id) {
    if(id != null && !id.equals(mSelectedThingId) && (mPendingThingId == null || id.equals(mPendingThingId))) {
      if(mTeam == null || mTeamStats == null) {
        mPendingThingId = id;
        return;
      }

      mPendingThingId = null;

      if(id.equals(mTeam.id)) {
        setCurrentTeam();
      } else {
        setCurrentPlayer(id);
      }
    }
  }

  public TeamDirection getTeamDirection() {
    return mTeamDirection;
  }

  @Override
  public void onLeftPlayersLoaded() {
    // Each side's fragment reacts only to its own side's callback.
    if(mTeamDirection == TeamDirection.LEFT) {
      init();
    }
  }

  @Override
  public void onRightPlayersLoaded() {
    if(mTeamDirection == TeamDirection.RIGHT) {
      init();
    }
  }

  @Override
  public void onBasicDataLoaded() {

  }

  @Override
  public void onPlayersLoaded() {

  }
}
