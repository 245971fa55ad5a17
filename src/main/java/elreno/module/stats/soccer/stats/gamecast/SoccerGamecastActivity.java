/*
 * Shows a live soccer gamecast once the shared stats data has loaded. dataLoaded hands the
 * managers, event, teams and game stats to the embedded gamecast fragment, then starts two
 * asynchronous requests for the event's play-by-play and its gamecast timeline. Each response
 * arrives on its own callback and is passed to the fragment only while the activity is not
 * finishing. The fragment reference is looked up in onPostCreate, so dataLoaded must not run
 * before it.
 */
package elreno.module.stats.soccer.stats.gamecast;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melrera.fan360.GameCast;
import com.melrera.fan360.SoccerPlayByPlay;
import com.melrera.elreno.module.stats.soccer.R;

import elreno.module.main.ElrenoLogger;
import elreno.module.stats.soccer.stats.core.SoccerStatsActivity;
import elreno.service.retrofit.RetrofitStatEventService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class SoccerGamecastActivity extends SoccerStatsActivity implements AdapterView.OnItemClickListener {
    /**
     * Assigned in onPostCreate from the layout; dataLoaded and both response handlers dereference
     * it.
     */
    private SoccerGamecastFragment mSoccerGamecastFragment;

    @Override
    public int getContentResourceID() {
        return R.layout.soccer_gamecast_activity;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSoccerGamecastFragment = (SoccerGamecastFragment) this.getSupportFragmentManager().findFragmentById(R.id.soccerGamecastFragment);
    }

    /**
     * The managers are set first because setLeftTeam, setRightTeam and setGameStats push them into
     * the scoreboard. The requests start only after both teams are set, since the fragment splits
     * gamecast entries by team only when both are known.
     */
    @Override
    protected void dataLoaded() {
        fragmentContainer.setVisibility(View.VISIBLE);
        mSoccerGamecastFragment.setGameStatsManager(getGameStatsManager());
        mSoccerGamecastFragment.setTeamStatsManager(getTeamStatsManager());
        mSoccerGamecastFragment.setEvent(getEvent());
        mSoccerGamecastFragment.setLeftTeam(getLeftTeam());
        mSoccerGamecastFragment.setRightTeam(getRightTeam());
        mSoccerGamecastFragment.setGameStats(getGameStats());

        loadGamecast();
        mSoccerGamecastFragment.setOnItemClickListener(this);
    }

    private void loadGamecast() {
        loadPlayByPlay();
        loadTimeline();
    }

    private void loadTimeline() {
        // The request is queued, so the handler runs later; a successful call with a null body is
        // reported through showError.
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitStatEventService.class).getGameCast(getEvent().id).enqueue(ElrenoCallback.of(GameCast.class).onSuccess((call, response) -> {
            GameCast body = response.body();
            setGameCast(body);
        }).onFailure((call, t) -> showError(t)));
    }

    private void loadPlayByPlay() {
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitStatEventService.class).getPlayByPlay(getEvent().id).enqueue(ElrenoCallback.ofGeneric(SoccerPlayByPlay.class).onResult((call, response) -> {
            SoccerPlayByPlay body = response.body();
            setPlayByPlay(body);
        }));
    }

    private void showError(Throwable t) {
        ElrenoLogger.showGenericError(this, t);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void setGameCast(GameCast body) {
        // Responses can land after the activity has started closing, and the fragment is left
        // alone in that case.
        if (!isFinishing()) {
            if (body == null) {
                showError(null);
            } else {
                mSoccerGamecastFragment.setGamecast(body);
            }
        }
    }

    private void setPlayByPlay(SoccerPlayByPlay body) {
        // A null body or an empty entry list is dropped without an error, so the list already on
        // screen stays as it is.
        if (!isFinishing() && body != null && body.entries != null && !body.entries.isEmpty()) {
            mSoccerGamecastFragment.setPlayByPlay(body);
        }
    }
}
