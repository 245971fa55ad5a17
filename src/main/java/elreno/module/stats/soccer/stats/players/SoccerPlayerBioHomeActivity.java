/*
 * Opens a pager of player bios for one team, starting at a given position. The team id and
 * position come from intent extras. onPostCreate finds the pager fragment and fetches the full
 * team through the Retrofit team service while a progress indicator shows. When the response
 * arrives, it hands the team and position to the pager.
 */
package elreno.module.stats.soccer.stats.players;

import android.os.Bundle;
import android.text.TextUtils;

import com.melrera.fan360.TeamFull;
import com.melrera.elreno.module.stats.soccer.R;

import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitTeamService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class SoccerPlayerBioHomeActivity extends ModuleActivity {

    public static final String TEAM_ID = "teamId";
    public static final String POSITION = "position";

    private SoccerPlayerBioPagerFragment mSoccerPlayerBioPagerFragment;

    private String mTeamId;
    private int mPosition;

    @Override
    public int getContentResourceID() {
        return R.layout.soccer_player_bio_home_activity;
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        // If neither key is present, both stay at their defaults: a null id and position 0. A
        // missing position alone also reads as 0.
        if (extras != null && (extras.containsKey(TEAM_ID) || extras.containsKey(POSITION))) {
            mTeamId = extras.getString(TEAM_ID);
            mPosition = extras.getInt(POSITION);
        }
    }

    @Override
    public String getGAScreenName() {
        return getString(R.string.ga_screen_player_bio_detail);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSoccerPlayerBioPagerFragment = (SoccerPlayerBioPagerFragment) getSupportFragmentManager().findFragmentById(
                R.id.soccerPlayerBioPagerFragment);
        // Checked before any request is made; an empty id ends the activity with an exception.
        if (TextUtils.isEmpty(mTeamId)) {
            throw new IllegalArgumentException("Bio fragment requires a mTeamId to be passed in");
        }

        showProgress();
        // The request runs asynchronously. Progress is hidden on completion whether the call
        // succeeded or failed, and a failure shows a generic error.
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitTeamService.class).getTeamFull(mTeamId).enqueue(ElrenoCallback.of(TeamFull.class)
                        .onSuccess((call, response) -> setTeamAndPosition(response.body()))
                        .onComplete(call -> hideProgress())
                        .onFailure(((call, t) -> ElrenoLogger.showGenericError(SoccerPlayerBioHomeActivity.this, t)))
        );
    }

    private void setTeamAndPosition(TeamFull team) {
        // The response can arrive after the activity is finishing or, after a rotation, destroyed,
        // and its body may be null. Each case leaves the pager untouched.
        if (team == null || isFinishing() || isDestroyed()) {
            return;
        }
        // Team goes before position because setPosition moves within the adapter that setTeam
        // creates.
        mSoccerPlayerBioPagerFragment.setTeam(team);
        mSoccerPlayerBioPagerFragment.setPosition(mPosition);
    }
}
