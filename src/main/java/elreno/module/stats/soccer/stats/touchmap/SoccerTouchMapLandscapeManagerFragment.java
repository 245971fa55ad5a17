/*
 * Shows touch locations for one selected player or team in landscape, with a drawer of active
 * players for each side. Game data and the current selection (side plus a thing id per side) live
 * in the shared "TouchMapManager" fragment, and every selection is written back there so initData
 * can restore it. On resume the view is filled at once or after onBasicDataLoaded. setCurrentThing
 * sends an id to setCurrentTeam or setCurrentPlayer. List rows and team headers select directly,
 * and touching the map opens the drawer on the touched side.
 */
package elreno.module.stats.soccer.stats.touchmap;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrera.fan360.Player;
import com.melrera.fan360.TeamFull;
import com.melrera.fan360.TeamStatus;
import com.melrera.elreno.module.stats.soccer.R;

import elreno.domain.TeamDirection;
import elreno.module.BaseModuleFragment;
import elreno.module.stats.core.views.ScoreboardView;
import elreno.module.stats.core.views.SimplePlayerAdapter;
import elreno.module.stats.soccer.domain.PlayerWithStats;
import elreno.util.LocalizedStringUtil;
import elreno.util.PlayerUtil;
import elreno.util.StatsUtil;
import elreno.view.SimpleAssetImageView;

public class SoccerTouchMapLandscapeManagerFragment extends BaseModuleFragment implements
                                                                               View.OnTouchListener,
                                                                               AdapterView.OnItemClickListener,
                                                                               TouchMapDataListener {
  private SoccerTouchMap mTouchMap;
  private SimpleAssetImageView mTeamLeftLogo;
  private SimpleAssetImageView mTeamRightLogo;
  private TextView mCurrentPlayerSelected;
  private ListView mHomeTeamPlayerList;
  private ListView mAwayTeamPlayerList;
  private ScoreboardView mScoreboard;
  private DrawerLayout mFragmentDrawerLayout;
  private SoccerTouchMapManagerFragment mTouchMapManagerFragment;
  /**
   * mPendingThingId holds an id asked for before data loaded, and mSelectedThingId is the id now
   * drawn, which setCurrentThing uses to skip repeat requests.
   */
  private String mPendingThingId;
  private String mSelectedThingId;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View v = inflater.inflate(R.layout.soccer_touch_map_landscape, container, false);

    mTouchMap = v.findViewById(R.id.touchMap);
    mHomeTeamPlayerList = v.findViewById(R.id.homeTeamPlayerList);
    mAwayTeamPlayerList = v.findViewById(R.id.awayTeamPlayerList);
    mTeamLeftLogo = v.findViewById(R.id.teamLeftLogo);
    mTeamRightLogo = v.findViewById(R.id.teamRightLogo);
    mCurrentPlayerSelected = v.findViewById(R.id.currentPlayerSelected);
    mScoreboard = v.findViewById(R.id.scoreboard);
    mFragmentDrawerLayout = v.findViewById(R.id.fragmentDrawerLayout);

    // Progress shows from view creation until setCurrentPlayer or setCurrentTeam applies a
    // selection.
    showProgress();
    mHomeTeamPlayerList.setOnItemClickListener(this);
    mAwayTeamPlayerList.setOnItemClickListener(this);

    return v;
  }

  @Override
  public void onResume() {
    super.onResume();
    mTouchMapManagerFragment = (SoccerTouchMapManagerFragment) getFragmentManager().findFragmentByTag("TouchMapManager");
    if(mTouchMapManagerFragment.hasBasicDataLoaded()) {
      initData();
    } else {
      mTouchMapManagerFragment.addListener(this);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    mTouchMapManagerFragment.removeListener(this);
  }

  /**
   * Matches the team id against the home status only; any team that does not match gets
   * awayTeamStatus.
   */
  private TeamStatus teamStatus(final TeamFull team) {
    if(mTouchMapManagerFragment.getGameStats().homeTeamStatus.teamId.equals(team.id)) {
      return mTouchMapManagerFragment.getGameStats().homeTeamStatus;
    } else {
      return mTouchMapManagerFragment.getGameStats().awayTeamStatus;
    }
  }

  private void initData() {
    mScoreboard.updateForGame(mTouchMapManagerFragment.getGameStats(), mTouchMapManagerFragment.getEvent());
    mTeamRightLogo.loadAsset(mTouchMapManagerFragment.getRightTeam().primaryAssetId);

    // initData runs on every resume that finds data loaded, so this check stops duplicate team
    // headers. Only the home list is checked because both headers are added together.
    if(mHomeTeamPlayerList.getHeaderViewsCount() == 0) {
      initTeamHeader(TeamDirection.LEFT);
      initTeamHeader(TeamDirection.RIGHT);
    }

    // Adapters are rebuilt on each call from the manager's current team and status data.
    SimplePlayerAdapter playerList = new SimplePlayerAdapter(getActivity(), 0, PlayerUtil.getOrderedActivePlayers(mTouchMapManagerFragment.getRightTeam(),
                                                                                                                  teamStatus(mTouchMapManagerFragment.getRightTeam())));
    mAwayTeamPlayerList.setAdapter(playerList);
    mTeamLeftLogo.loadAsset(mTouchMapManagerFragment.getLeftTeam().primaryAssetId);
    playerList = new SimplePlayerAdapter(getActivity(), 0, PlayerUtil.getOrderedActivePlayers(mTouchMapManagerFragment.getLeftTeam(),
                                                                                              teamStatus(mTouchMapManagerFragment.getLeftTeam())));
    mHomeTeamPlayerList.setAdapter(playerList);

    // Restores the thing last chosen for the current side. setCurrentThing ignores the id if it
    // matches what is already drawn, and a null id leaves the map as it is.
    switch (mTouchMapManagerFragment.getCurrentTeamDirection()) {
      case LEFT:
        setCurrentThing(mTouchMapManagerFragment.getLeftTeamThingId());
        break;
      case RIGHT:
        setCurrentThing(mTouchMapManagerFragment.getRightTeamThingId());
        break;
    }

    // The map's touch handler is attached only after the lists are filled, so drawers cannot open
    // empty.
    mTouchMap.setOnTouchListener(this);
  }

  private void initTeamHeader(final TeamDirection type) {
    // The home list is passed only for layout parameters (attach is false), even for the right
    // header; the matching list adds the header below.
    View teamHeader = LayoutInflater.from(getContext()).inflate(R.layout.stats_core_player_list_header, mHomeTeamPlayerList, false);
    SimpleAssetImageView logo = teamHeader.findViewById(R.id.teamLogo);

    teamHeader.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A header click selects the whole team, then closes whichever drawer is open.
        setCurrentTeam(type);
        mFragmentDrawerLayout.closeDrawers();
      }
    });

    switch (type) {
      case LEFT:
        logo.loadAsset(mTouchMapManagerFragment.getLeftTeam().primaryAssetId, false);
        mHomeTeamPlayerList.addHeaderView(teamHeader);
        break;
      case RIGHT:
        logo.loadAsset(mTouchMapManagerFragment.getRightTeam().primaryAssetId, false);
        mAwayTeamPlayerList.addHeaderView(teamHeader);
        break;
    }
  }

  @SuppressWarnings("ResourceType")
  @SuppressLint("RtlHardcoded")
  private void setCurrentPlayer(String thingId) {
    PlayerWithStats player = mTouchMapManagerFragment.getStatsByPlayerId(thingId);
    // An unknown id returns before anything changes, so the map, label and progress stay as they
    // were.
    if(player == null) {
      return;
    }

    TeamDirection direction = mTouchMapManagerFragment.getTeamDirectionForPlayer(thingId);
    // The side is stored so the next initData restores this player's side.
    mTouchMapManagerFragment.setCurrentTeamDirection(direction);

    switch (direction) {
      case LEFT:
        mCurrentPlayerSelected.setGravity(Gravity.LEFT);
        mTouchMapManagerFragment.setCurrentLeftTeamThing(thingId);
        break;
      case RIGHT:
        mCurrentPlayerSelected.setGravity(Gravity.RIGHT);
        mTouchMapManagerFragment.setCurrentRightTeamThing(thingId);
        break;
    }

    mCurrentPlayerSelected.setText(StatsUtil.getFormattedName(player.getPlayer()));
    // The map is redrawn from the manager's bucketed touches for this id.
    mTouchMap.update(mTouchMapManagerFragment.getBucketedTouches(thingId));
    mSelectedThingId = thingId;
    hideProgress();
  }

  @SuppressWarnings("ResourceType")
  @SuppressLint("RtlHardcoded")
  private void setCurrentTeam(TeamDirection team) {
    TeamFull teamFull = null;
    mTouchMap.clear();

    switch (team) {
      case LEFT:
        teamFull = mTouchMapManagerFragment.getLeftTeam();
        mCurrentPlayerSelected.setGravity(Gravity.LEFT);
        // Storing the team id as the side's thing lets setCurrentThing recognise it on restore and
        // send it back to setCurrentTeam.
        mTouchMapManagerFragment.setCurrentLeftTeamThing(teamFull.id);
        break;
      case RIGHT:
        teamFull = mTouchMapManagerFragment.getRightTeam();
        mCurrentPlayerSelected.setGravity(Gravity.RIGHT);
        mTouchMapManagerFragment.setCurrentRightTeamThing(teamFull.id);
        break;
    }

    mCurrentPlayerSelected.setText(LocalizedStringUtil.getString(teamFull.name));
    mTouchMap.update(mTouchMapManagerFragment.getBucketedTouches(teamFull.id));
    mSelectedThingId = teamFull.id;
    mTouchMapManagerFragment.setCurrentTeamDirection(team);
    hideProgress();
  }

  public void setCurrentThing(String thingId) {
    // No need to react if we're already set to this...
    // Or...
    // We have a pending item but now our new one isn't that one... So that means we've changed our mind
    if(thingId == null || thingId.equals(mSelectedThingId) || (mPendingThingId != null && !thingId.equals(mPendingThingId))) {
      return;
    }

    mPendingThingId = null;

    // Once data has not loaded, the id is parked so the guard above accepts only that same id next
    // time.
    if(!mTouchMapManagerFragment.hasBasicDataLoaded()) {
      // If the fragment isn't ready yet hold on.
      mPendingThingId = thingId;
      return;
    }

    // Team ids are checked first; any other id is treated as a player id.
    if(thingId.equals(mTouchMapManagerFragment.getLeftTeam().id)) {
      setCurrentTeam(TeamDirection.LEFT);
    } else if(thingId.equals(mTouchMapManagerFragment.getRightTeam().id)) {
      setCurrentTeam(TeamDirection.RIGHT);
    } else {
      setCurrentPlayer(thingId);
    }
  }

  @Override
  public void onItemClick(final AdapterView<?> parent, View v, int position, long id) {
    // parent.getAdapter() is the list's own adapter, which covers the added header, so position is
    // looked up through it rather than the SimplePlayerAdapter directly.
    setCurrentPlayer(((Player) parent.getAdapter().getItem(position)).id);
    mFragmentDrawerLayout.closeDrawers();
  }

  @Override
  public void onBasicDataLoaded() {
    // This fragment stays registered until onPause, so each further basic-data callback refills
    // it.
    initData();
  }

  @Override
  public void onLeftPlayersLoaded() {
    // Ignored
  }

  @Override
  public void onRightPlayersLoaded() {
    // Ignored
  }

  @Override
  public void onPlayersLoaded() {
    // Ignored
  }

  @SuppressLint("RtlHardcoded")
  @Override
  public boolean onTouch(View v, MotionEvent e) {
    // Report the click on release so accessibility services see it.
    if(e.getAction() == MotionEvent.ACTION_UP) {
      v.performClick();
    }

    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    // The larger side is taken as the width because the layout is landscape; on 1920×1080, half is
    // 960, so a touch at x=1000 opens the right drawer.
    int largestScreenDimension = Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels);

    // Open the drawer on the side of the screen that was touched
    if(e.getX() > largestScreenDimension / 2) {
      mFragmentDrawerLayout.openDrawer(Gravity.RIGHT);
    } else {
      mFragmentDrawerLayout.openDrawer(Gravity.LEFT);
    }

    // Returning true consumes every event in the gesture, so down, move and up each call
    // openDrawer.
    return true;
  }
}
