/*
 * Shows a shot and goal map for two teams in portrait, reading all data from the shared manager
 * fragment tagged "TouchMapManager". On resume it fills the view at once if the manager reports
 * basic data loaded. Otherwise it registers as a listener, fills the view when onBasicDataLoaded
 * arrives, and then unregisters. Filling chooses a color per team, tints the legend circles with
 * it, writes shot and goal counts into the header and plots both teams on the chart. onResume must
 * run before any other method, because it sets the manager reference they all use.
 */
package elreno.module.stats.soccer.stats.touchmap;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrera.fan360.SoccerTeamStats;
import com.melrera.fan360.TeamFull;
import com.melrera.elreno.module.stats.soccer.R;

import java.util.Arrays;
import java.util.List;

import elreno.domain.TeamType;
import elreno.module.BaseModuleFragment;
import elreno.util.ColorUtil;
import elreno.view.SimpleAssetImageView;
import elreno.view.header.SplitHeaderView;

public class SoccerShotMapPortraitManagerFragment extends BaseModuleFragment implements TouchMapDataListener {
  private SimpleAssetImageView mShotsTeamLeftLogo;
  private SimpleAssetImageView mShotsTeamRightLogo;
  private SplitHeaderView mShotsAndGoals;
  private SoccerShotChart mShotMap;
  private TextView mShotsKey;
  private TextView mGoalsKey;
  private SoccerTouchMapManagerFragment mTouchMapManagerFragment;
  /**
   * Opaque colors set by initLeftTeamColor and initRightTeamColor; updateMap reads them, so the
   * tinting steps must come before the chart is filled.
   */
  private int mLeftColor;
  private int mRightColor;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.soccer_shot_map_portrait, container, false);

    mShotsTeamLeftLogo = v.findViewById(R.id.shotsTeamLeftLogo);
    mShotsTeamRightLogo = v.findViewById(R.id.shotsTeamRightLogo);
    mShotsAndGoals = v.findViewById(R.id.shotsAndGoals);
    mShotMap = v.findViewById(R.id.shotMap);
    mShotsKey = v.findViewById(R.id.shotsKey);
    mGoalsKey = v.findViewById(R.id.goalsKey);

    return v;
  }

  @Override
  public void onResume() {
    super.onResume();
    showProgress();
    // The manager must already be added under this tag, since the next line dereferences the
    // result.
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
    // Stops a load that finishes while paused from filling the view; onResume registers again if
    // data is still missing.
    mTouchMapManagerFragment.removeListener(this);
  }

  private void initData() {
    final TeamFull leftTeam = mTouchMapManagerFragment.getLeftTeam();
    final TeamFull rightTeam = mTouchMapManagerFragment.getRightTeam();
    final List<Integer> blacklist = Arrays.asList(Color.GREEN, Color.WHITE);

    // Masking with 0xFFFFFF drops the alpha byte and %06X pads to six hex digits, so 0xFF1E90FF
    // becomes "1E90FF" and parses back as the opaque "#1E90FF". The right team swaps the argument
    // order on its own line.
    initLeftTeamColor(String.format("%06X", 0xFFFFFF & ColorUtil.getBestColor(leftTeam, rightTeam, Color.LTGRAY, blacklist)));
    mShotsTeamLeftLogo.loadAsset(mTouchMapManagerFragment.getLeftTeam().primaryAssetId);
    initRightTeamColor(String.format("%06X", 0xFFFFFF & ColorUtil.getBestColor(rightTeam, leftTeam, Color.LTGRAY, blacklist)));
    mShotsTeamRightLogo.loadAsset(mTouchMapManagerFragment.getRightTeam().primaryAssetId);

    // Header values are list sizes; for example, 12 shot entries and 2 goal entries show as "12"
    // and "2".
    mShotsAndGoals.setFirstSubValue1(String.valueOf(mTouchMapManagerFragment.getLeftTeamStats().shots.size()));
    mShotsAndGoals.setFirstSubValue2(String.valueOf(mTouchMapManagerFragment.getLeftTeamStats().goals.size()));
    mShotsAndGoals.setSecondSubValue1(String.valueOf(mTouchMapManagerFragment.getRightTeamStats().shots.size()));
    mShotsAndGoals.setSecondSubValue2(String.valueOf(mTouchMapManagerFragment.getRightTeamStats().goals.size()));
    // The chart keeps its marks while the view lives, so they are cleared before each fill.
    mShotMap.clear();
    updateMap(TeamType.HOME);
    updateMap(TeamType.VISITOR);

    hideProgress();
  }

  private void initLeftTeamColor(String hexColor) {
    mLeftColor = Color.parseColor("#" + hexColor);
    Drawable[] compounds = mShotsKey.getCompoundDrawables();
    // Index 0 is the start (left) compound drawable. mutate keeps the tint from spreading to other
    // drawables that share the same loaded state, and the layout must supply a drawable here.
    Drawable circle = compounds[0].mutate();
    circle.setColorFilter(mLeftColor, PorterDuff.Mode.MULTIPLY);
    // The other three drawables are passed back unchanged, so only the left circle changes.
    mShotsKey.setCompoundDrawables(circle, compounds[1], compounds[2], compounds[3]);

    compounds = mGoalsKey.getCompoundDrawables();
    circle = compounds[0].mutate();
    circle.setColorFilter(mLeftColor, PorterDuff.Mode.MULTIPLY);
    mGoalsKey.setCompoundDrawables(circle, compounds[1], compounds[2], compounds[3]);
  }

  private void initRightTeamColor(String hexColor) {
    mRightColor = Color.parseColor("#" + hexColor);
    Drawable[] compounds = mShotsKey.getCompoundDrawables();
    // Index 2 is the end (right) circle. Because getCompoundDrawables returns the current set, the
    // left circle tinted earlier is passed through with its tint kept.
    Drawable circle = compounds[2].mutate();
    circle.setColorFilter(mRightColor, PorterDuff.Mode.MULTIPLY);
    mShotsKey.setCompoundDrawables(compounds[0], compounds[1], circle, compounds[3]);

    compounds = mGoalsKey.getCompoundDrawables();
    circle = compounds[2].mutate();
    circle.setColorFilter(mRightColor, PorterDuff.Mode.MULTIPLY);
    mGoalsKey.setCompoundDrawables(compounds[0], compounds[1], circle, compounds[3]);
  }

  /**
   * HOME draws with the left color and left stats, and VISITOR with the right ones; shots and
   * goals go in as separate point types in the same color.
   */
  private void updateMap(TeamType type) {
    int color = 0;
    SoccerTeamStats stats = null;

    switch (type) {
      case HOME:
        color = mLeftColor;
        stats = mTouchMapManagerFragment.getLeftTeamStats();
        break;

      case VISITOR:
        color = mRightColor;
        stats = mTouchMapManagerFragment.getRightTeamStats();
        break;
    }

    mShotMap.addPoints(stats.shots, SoccerShotType.SHOT, color);
    mShotMap.addPoints(stats.goals, SoccerShotType.GOAL, color);
    // Forces a redraw so the newly added points appear.
    mShotMap.invalidate();
    hideProgress();
  }

  @Override
  public void onBasicDataLoaded() {
    initData();
    // Unregisters after the single fill; the player callbacks below are ignored because this map
    // uses only team-level lists.
    mTouchMapManagerFragment.removeListener(this);
  }

  @Override
  public void onLeftPlayersLoaded() {
    //ignored
  }

  @Override
  public void onRightPlayersLoaded() {
    //ignored
  }

  @Override
  public void onPlayersLoaded() {
    // ignored
  }
}
