/*
 * Hosts the two per-side touch map fragments in portrait and switches between them with two
 * buttons and two logos. Each of these views is tagged with a TeamDirection, so one click handler
 * serves them all. A click stores the side, updates the button selection, tells the shared manager
 * fragment the direction, and swaps the child. The swap detaches both existing children and
 * attaches or creates the chosen one in one transaction, run at once. Children are created on
 * first use, found again by tag after recreation, and the chosen side is kept across recreation
 * through saved state. Nothing is built until the manager reports basic data.
 */
package elreno.module.stats.soccer.stats.touchmap;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrera.elreno.module.stats.soccer.R;

import elreno.domain.TeamDirection;
import elreno.module.BaseModuleFragment;
import elreno.view.SimpleAssetImageView;

public class SoccerTouchMapPortraitManagerFragment extends BaseModuleFragment implements View.OnClickListener, TouchMapDataListener {

  private SoccerTouchMapManagerFragment mTouchMapManagerFragment;

  /**
   * Saved-state key for mCurrentTeam.
   */
  private static final String CURRENT_TEAM = "currentTeam";

  /**
   * Tags under which the children are added, so they can be found again after recreation instead
   * of being added twice.
   */
  private static final String TOUCH_MAP_LEFT = "touchMapLeft";
  private static final String TOUCH_MAP_RIGHT = "touchMapRight";

  private View mLogosContainer;

  /**
   * The left side is shown until a click or saved state says otherwise.
   */
  private TeamDirection mCurrentTeam = TeamDirection.LEFT;

  private SimpleAssetImageView mHeatTeamHomeLogo;
  private ImageView mHeatHomeButton;

  private ImageView mHeatAwayButton;
  private SimpleAssetImageView mHeatTeamAwayLogo;

  private SoccerTouchMapPortraitChildDetailManagerFragment mTouchMapPortraitChildDetailManagerFragmentLeft;
  private SoccerTouchMapPortraitChildDetailManagerFragment mTouchMapPortraitChildDetailManagerFragmentRight;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View layout = inflater.inflate(R.layout.stats_soccer_tab_page_view_pager, container, false);

    mHeatHomeButton = layout.findViewById(R.id.heatHomeButton);

    mHeatAwayButton = layout.findViewById(R.id.heatAwayButton);

    mHeatTeamHomeLogo = layout.findViewById(R.id.heatTeamHomeLogo);

    mHeatTeamAwayLogo = layout.findViewById(R.id.heatTeamAwayLogo);

    mLogosContainer = layout.findViewById(R.id.logosContainer);

    if (savedInstanceState != null) {
      if (savedInstanceState.containsKey(CURRENT_TEAM)) {
          mCurrentTeam = (TeamDirection) savedInstanceState.get(CURRENT_TEAM);
      }
      // These stay null for a side never shown before recreation; addCorrectFragment then creates
      // it.
      mTouchMapPortraitChildDetailManagerFragmentLeft = (SoccerTouchMapPortraitChildDetailManagerFragment) getChildFragmentManager().findFragmentByTag(TOUCH_MAP_LEFT);
      mTouchMapPortraitChildDetailManagerFragmentRight = (SoccerTouchMapPortraitChildDetailManagerFragment) getChildFragmentManager().findFragmentByTag(TOUCH_MAP_RIGHT);
    }

    afterViews();

    return layout;
  }

  private void afterViews() {

    // Home views map to LEFT and away views to RIGHT; onClick reads these tags.
    mHeatHomeButton.setTag(TeamDirection.LEFT);
    mHeatTeamHomeLogo.setTag(TeamDirection.LEFT);

    mHeatAwayButton.setTag(TeamDirection.RIGHT);
    mHeatTeamAwayLogo.setTag(TeamDirection.RIGHT);

    mHeatHomeButton.setOnClickListener(this);
    mHeatTeamHomeLogo.setOnClickListener(this);
    mHeatAwayButton.setOnClickListener(this);
    mHeatTeamAwayLogo.setOnClickListener(this);

  }

  @Override
  public void onResume() {
    super.onResume();

    // Progress stays visible until initChildren hides it, including when the manager is not found
    // below.
    showProgress();

    // The manager is looked up again on every resume, only in this fragment's own manager.
    mTouchMapManagerFragment = (SoccerTouchMapManagerFragment)this.getFragmentManager().findFragmentByTag("TouchMapManager");

    if(mTouchMapManagerFragment == null) {
      return;
    }

    if(mTouchMapManagerFragment.hasBasicDataLoaded()) {
      initChildren();
    } else {
      // onBasicDataLoaded then runs initChildren; onPause removes the listener.
      mTouchMapManagerFragment.addListener(this);
    }

    // Only marks the current side's button selected; setCurrentTeam clears the other one.
    switch (mCurrentTeam) {
      case LEFT:
        mHeatHomeButton.setSelected(true);
        break;
      case RIGHT:
        mHeatAwayButton.setSelected(true);
        break;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // The null check matters because onResume can return before the manager is found.
    if(mTouchMapManagerFragment != null) {
      mTouchMapManagerFragment.removeListener(this);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable(CURRENT_TEAM, mCurrentTeam);
  }

  /**
   * Loads both logos, shows their container, pushes the current direction to the manager, and
   * shows that side's child.
   */
  private void initChildren() {

    initTeam(TeamDirection.LEFT, mHeatTeamHomeLogo);
    initTeam(TeamDirection.RIGHT, mHeatTeamAwayLogo);

    mLogosContainer.setVisibility(View.VISIBLE);

    // Any value other than LEFT is sent as RIGHT.
    if (mCurrentTeam == TeamDirection.LEFT) {
      mTouchMapManagerFragment.setCurrentTeamDirection(TeamDirection.LEFT);
    } else {
      mTouchMapManagerFragment.setCurrentTeamDirection(TeamDirection.RIGHT);
    }

    showCorrectFragment();

    hideProgress();
  }

  /**
   * Detaching both children and attaching the chosen one in a single commit switches sides in one
   * step. executePendingTransactions applies it before this method returns.
   */
  private void showCorrectFragment() {
    FragmentTransaction transaction = hideAllOfTheThings();

    transaction = addCorrectFragment(transaction);

    transaction.commit();

    this.getChildFragmentManager().executePendingTransactions();
  }

  /**
   * Detach keeps each fragment in the manager but drops its view. Attaching later rebuilds the
   * view through onCreateView.
   */
  private FragmentTransaction hideAllOfTheThings() {
    FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();

      if (mTouchMapPortraitChildDetailManagerFragmentLeft != null) {
          transaction.detach(mTouchMapPortraitChildDetailManagerFragmentLeft);
      }

      if (mTouchMapPortraitChildDetailManagerFragmentRight != null) {
          transaction.detach(mTouchMapPortraitChildDetailManagerFragmentRight);
      }

      return transaction;
  }

  /**
   * A null transaction starts a new one. A side whose fragment does not exist yet is created
   * rather than attached.
   */
  private FragmentTransaction addCorrectFragment(FragmentTransaction transaction) {

    if (transaction == null) {
      transaction = this.getChildFragmentManager().beginTransaction();
    }

    if (mCurrentTeam == TeamDirection.LEFT) {

      if (mTouchMapPortraitChildDetailManagerFragmentLeft == null) {
        transaction = addTouchMapLeft(transaction);
      } else {
        transaction.attach(mTouchMapPortraitChildDetailManagerFragmentLeft);
      }

    } else if (mCurrentTeam == TeamDirection.RIGHT) {

      if (mTouchMapPortraitChildDetailManagerFragmentRight == null) {
        transaction = addTouchMapRight(transaction);
      } else {
        transaction.attach(mTouchMapPortraitChildDetailManagerFragmentRight);
      }

    }

    return transaction;
  }

  /**
   * Creates the left child with LEFT as its argument and adds it to fragmentContainer under
   * TOUCH_MAP_LEFT. The field keeps it for later detach and attach.
   */
  private FragmentTransaction addTouchMapLeft(FragmentTransaction transaction) {

    if (transaction == null) {
      transaction = this.getChildFragmentManager().beginTransaction();
    }

    Bundle arguments = new Bundle();
    arguments.putSerializable(SoccerTouchMapPortraitChildDetailManagerFragment.TEAM_DIRECTION, TeamDirection.LEFT);
    mTouchMapPortraitChildDetailManagerFragmentLeft = new SoccerTouchMapPortraitChildDetailManagerFragment();

    mTouchMapPortraitChildDetailManagerFragmentLeft.setArguments(arguments);
    transaction.add(R.id.fragmentContainer, mTouchMapPortraitChildDetailManagerFragmentLeft, TOUCH_MAP_LEFT);

    return transaction;
  }

  /**
   * Same as addTouchMapLeft for the right side, with RIGHT and TOUCH_MAP_RIGHT.
   */
  private FragmentTransaction addTouchMapRight(FragmentTransaction transaction) {

    if (transaction == null) {
      transaction = this.getChildFragmentManager().beginTransaction();
    }

    Bundle arguments = new Bundle();
    arguments.putSerializable(SoccerTouchMapPortraitChildDetailManagerFragment.TEAM_DIRECTION, TeamDirection.RIGHT);
    mTouchMapPortraitChildDetailManagerFragmentRight = new SoccerTouchMapPortraitChildDetailManagerFragment();

    mTouchMapPortraitChildDetailManagerFragmentRight.setArguments(arguments);
    transaction.add(R.id.fragmentContainer, mTouchMapPortraitChildDetailManagerFragmentRight, TOUCH_MAP_RIGHT);

    return transaction;
  }

  /**
   * Loads the chosen side's team primary asset from the manager into the given logo view.
   */
  private void initTeam(TeamDirection teamDirection, SimpleAssetImageView logo) {

    String teamAssetId = "";

    switch (teamDirection) {
      case LEFT:
        teamAssetId = mTouchMapManagerFragment.getLeftTeam().primaryAssetId;
        break;
      case RIGHT:
        teamAssetId = mTouchMapManagerFragment.getRightTeam().primaryAssetId;
        break;
    }

    logo.loadAsset(teamAssetId);
  }

   @Override
  public void onBasicDataLoaded() {
    this.initChildren();
  }

  /**
   * The side is stored even without a manager, so a later initChildren shows it; without a manager
   * nothing else changes.
   */
  private void setCurrentTeam(TeamDirection teamDirection) {
    mCurrentTeam = teamDirection;

    if(mTouchMapManagerFragment == null) {
      return;
    }

    if (teamDirection == TeamDirection.LEFT) {
      mHeatHomeButton.setSelected(true);
      mHeatAwayButton.setSelected(false);
      mTouchMapManagerFragment.setCurrentTeamDirection(TeamDirection.LEFT);
    } else {
      mHeatHomeButton.setSelected(false);
      mHeatAwayButton.setSelected(true);
      mTouchMapManagerFragment.setCurrentTeamDirection(TeamDirection.RIGHT);
    }

    showCorrectFragment();
  }

  @Override
  public void onClick(View view) {
      // Only the four views tagged in afterViews switch the side.
      if(view.getTag() != null && view.getTag() instanceof TeamDirection) {
        setCurrentTeam((TeamDirection) view.getTag());
      }
  }

  @Override
  public void onLeftPlayersLoaded() {

  }

  @Override
  public void onRightPlayersLoaded() {

  }

  @Override
  public void onPlayersLoaded() {

  }
}
