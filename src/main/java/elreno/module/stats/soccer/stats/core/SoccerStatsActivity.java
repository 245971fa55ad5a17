/*
 * Base for soccer stats screens. It loads team stats and game stats for the current event and
 * leaves display to subclasses through dataLoaded. eventInitialized creates a TeamStatsManager and
 * a GameStatsManager, registers a listener on each and starts recurring fetches. Each load runs
 * onLoaded, which waits until both managers report loaded, then either shows the no-stats view or
 * calls update, and update calls dataLoaded. onDestroy stops the fetches and removes the
 * listeners.
 */
package elreno.module.stats.soccer.stats.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrera.fan360.GameStats;
import com.melrera.fan360.SoccerTeamStats;
import com.melrera.fan360.SoccerTeamStatsSummary;
import com.melrera.fan360.TeamFull;
import com.melrera.elreno.module.stats.soccer.R;

import elreno.domain.TeamDirection;
import elreno.manager.BaseNotificationManager;
import elreno.module.stats.core.BaseStatsActivity;
import elreno.module.stats.core.StatsContextSwitcher;
import elreno.module.stats.core.domain.StatContext;
import elreno.module.stats.core.manager.GameStatsManager;
import elreno.module.stats.core.manager.TeamStatsManager;

public abstract class SoccerStatsActivity extends BaseStatsActivity implements StatsContextSwitcher
{
  /**
   * Set by forcePregameState and read by getPregameForced; this class only stores it and redraws.
   */
  private boolean mPregameForced;
  protected TextView mNoStats;
  private FrameLayout mFragmentContainer;

  private TeamStatsManager mTeamManager;
  private GameStatsManager mGameManager;

  /**
   * List-navigation index saved in onPause. -1 means nothing has been saved, which
   * hasNavigationSelected reports as false.
   */
  private int mNavigationSelected = -1;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    mFragmentContainer = findViewById(R.id.fragmentContainer);
    mNoStats = findViewById(R.id.noStats);
  }

  @Override
  public void onPostCreate(Bundle savedInstanceState)
  {
    super.onPostCreate(savedInstanceState);
    // The progress indicator stays up until onLoaded sees both managers loaded, or until init or
    // showNoStatsIcon runs.
    showProgress();
  }

  @Override
  public void forcePregameState(boolean isPregame)
  {
    mPregameForced = isPregame;
    // Changing the flag redraws at once, because update calls the subclass's dataLoaded.
    update();
  }

  @Override
  public boolean getPregameForced()
  {
    return mPregameForced;
  }

  @Override
  public void onPause()
  {
    // navigation mode 1 is list navigation
    if (getSupportActionBar() != null && getSupportActionBar().getNavigationMode() == 1)
    {
      // Saved only in list navigation mode; in any other mode the earlier value, at first -1, is
      // kept.
      mNavigationSelected = getSupportActionBar().getSelectedNavigationIndex();
    }

    super.onPause();
  }

  public void update()
  {
    dataLoaded();
  }

  protected abstract void dataLoaded();

  protected Fragment getMainContentFragment()
  {
    return null;
  }

  protected int getNavigationSelected()
  {
    return mNavigationSelected;
  }

  @Override
  public boolean hasContextSwitcher()
  {
    return false;
  }

  @Override
  protected boolean hasNavigationSelected()
  {
    return mNavigationSelected >= 0;
  }

  public final void init()
  {
    // Context navigation is set up only when a subclass turns on hasContextSwitcher, which is
    // false here. During pregame the title shows the season label instead. Progress is then hidden
    // and dataLoaded runs, whether or not the managers have finished loading.
    if(hasContextSwitcher())
    {
      if(!isPregame())
      {
        initializeContextNavigation();
      }
      else
      {
        if(getSupportActionBar() != null)
        {
          getSupportActionBar().setDisplayShowTitleEnabled(true);
          getSupportActionBar().setTitle(R.string.stats_core_context_season);
        }
      }
    }

    hideProgress();
    dataLoaded();
  }

  protected void showNoStatsIcon()
  {
    hideProgress();

    // Without a fragment container, the main content fragment's root view is hidden instead. With
    // neither, only the no-stats view changes.
    if(mFragmentContainer == null)
    {
      if(getMainContentFragment() != null)
      {
        View fragmentRootView = getMainContentFragment().getView();
        if(fragmentRootView != null)
        {
          fragmentRootView.setVisibility(View.GONE);
        }
      }
    }
    else
    {
      mFragmentContainer.setVisibility(View.GONE);
    }

    if(mNoStats != null)
    {
        mNoStats.setVisibility(View.VISIBLE);
    }
  }

  private void onLoaded()
  {
    // Both listeners call this method, so nothing happens until both managers report loaded. An
    // error in either one shows the no-stats view instead of the stats.
    if(mTeamManager.isLoaded() && mGameManager.isLoaded())
    {
      hideProgress();

      if(mTeamManager.hasErrors() || mGameManager.hasErrors())
      {
        showNoStatsIcon();
      }
      else
      {
        update();
      }
    }
  }

  @Override
  public void eventInitialized()
  {
    // The managers are created on the first call only and reused after that. The team manager is
    // built with the soccer stats classes, which the casts in the getters below depend on.
    if(mTeamManager == null)
    {
      mTeamManager = new TeamStatsManager(SoccerTeamStats.class, SoccerTeamStatsSummary.class, getClientId());
    }
    mTeamManager.addOnLoadedListener(mTeamStatsLoadedListener);
    mTeamManager.init(getEvent(), StatContext.ALL);

    if(mGameManager == null)
    {
      mGameManager = new GameStatsManager(getClientId());
    }
    mGameManager.addOnLoadedListener(mGameStatsLoadedListener);
    mGameManager.init(getEvent(), true);

    // Fetching repeats until onDestroy stops it, and each finished load reaches onLoaded through
    // the listeners.
    mTeamManager.startRecurringFetch();
    mGameManager.startRecurringFetch();
  }

  private BaseNotificationManager.OnLoadedListener<TeamStatsManager> mTeamStatsLoadedListener = new BaseNotificationManager.OnLoadedListener<TeamStatsManager>()
  {
    @Override
    public void onLoaded(TeamStatsManager manager)
    {
      SoccerStatsActivity.this.onLoaded();
    }
  };

  private BaseNotificationManager.OnLoadedListener<GameStatsManager> mGameStatsLoadedListener = new BaseNotificationManager.OnLoadedListener<GameStatsManager>()
  {
    @Override
    public void onLoaded(GameStatsManager manager)
    {
      SoccerStatsActivity.this.onLoaded();
    }
  };

  /**
   * The team and stats getters read from the managers, so they work only after eventInitialized
   * has created them.
   */
  public TeamFull getRightTeam()
  {
    return (TeamFull) mGameManager.getTeamForDirection(TeamDirection.RIGHT);
  }

  public TeamFull getLeftTeam()
  {
    return (TeamFull) mGameManager.getTeamForDirection(TeamDirection.LEFT);
  }

  public SoccerTeamStatsSummary getRightTeamStatsSummary()
  {
    return (SoccerTeamStatsSummary) mTeamManager.getTeamGameStatsSummaryForDirection(TeamDirection.RIGHT);
  }

  public SoccerTeamStatsSummary getLeftTeamStatsSummary()
  {
    return (SoccerTeamStatsSummary) mTeamManager.getTeamGameStatsSummaryForDirection(TeamDirection.LEFT);
  }

  public SoccerTeamStatsSummary getRightTeamSeasonStats()
  {
    return (SoccerTeamStatsSummary) mTeamManager.getTeamSeasonStatsSummaryForDirection(TeamDirection.RIGHT);
  }

  public SoccerTeamStatsSummary getLeftTeamSeasonStats()
  {
    return (SoccerTeamStatsSummary) mTeamManager.getTeamSeasonStatsSummaryForDirection(TeamDirection.LEFT);
  }

  public SoccerTeamStats getRightTeamStats()
  {
    return (SoccerTeamStats) mTeamManager.getTeamGameStatsForDirection(TeamDirection.RIGHT);
  }

  public SoccerTeamStats getLeftTeamStats()
  {
    return (SoccerTeamStats) mTeamManager.getTeamGameStatsForDirection(TeamDirection.LEFT);
  }

  public GameStats getGameStats()
  {
    // Returns null until the game manager has game stats.
    if(mGameManager.getGameStats() != null)
    {
      return mGameManager.getGameStats();
    }
    else
    {
      return null;
    }
  }

  public TeamStatsManager getTeamStatsManager()
  {
    return mTeamManager;
  }

  public GameStatsManager getGameStatsManager()
  {
    return mGameManager;
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();

    // The listeners are removed along with stopping and cancelling, so a later load does not reach
    // onLoaded of this destroyed activity.
    if(mGameManager != null)
    {
      mGameManager.stopRecurringFetch();
      mGameManager.cancel();
      mGameManager.removeOnLoadedListener(mGameStatsLoadedListener);
    }

    if(mTeamManager != null)
    {
      mTeamManager.stopRecurringFetch();
      mTeamManager.cancel();
      mTeamManager.removeOnLoadedListener(mTeamStatsLoadedListener);
    }
  }
}
