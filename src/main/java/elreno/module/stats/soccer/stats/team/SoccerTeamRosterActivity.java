/*
 * Shows a team roster for the team id carried in the "teamId" query parameter of the launch
 * Intent's data URI. onPostCreate finds the roster fragment declared in the layout, shows progress
 * and fetches the full team. The result goes to the fragment's setTeam, and progress is hidden
 * when the call completes. If no team id is present, no request is made.
 */
package elreno.module.stats.soccer.stats.team;

import android.os.Bundle;
import android.text.TextUtils;

import com.melrera.fan360.TeamFull;
import com.melrera.elreno.module.stats.soccer.R;

import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitTeamService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class SoccerTeamRosterActivity extends ModuleActivity {
    private SoccerTeamRosterFragment mSoccerTeamRosterFragment;
    private String mTeamId;

    @Override
    public void parseExtras(Bundle savedInstanceState) {
        super.parseExtras(savedInstanceState);
        // Without a data URI, mTeamId stays null and onPostCreate skips the request.
        if (getIntent().getData() != null) {
            mTeamId = getIntent().getData().getQueryParameter("teamId");
        }
    }

    @Override
    public int getContentResourceID() {
        return R.layout.soccer_team_roster_activity;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSoccerTeamRosterFragment = (SoccerTeamRosterFragment) getSupportFragmentManager().findFragmentById(R.id.soccerTeamRosterFragment);
        showProgress();

        if (!TextUtils.isEmpty(mTeamId)) {
            RetrofitTeamService teamService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitTeamService.class);
            teamService.getTeamFull(mTeamId).enqueue(ElrenoCallback.of(TeamFull.class)
                .onSuccess((call, response) -> setTeam(response.body()))
                .onComplete(call -> hideProgress())
                .onFailure((call, t) -> ElrenoLogger.showGenericError(this, t)));
        }
    }

    private void setTeam(TeamFull team) {
        // A null body, a missing fragment or a finishing activity causes the result to be dropped.
        if (team != null && mSoccerTeamRosterFragment != null && !isFinishing()) {
            mSoccerTeamRosterFragment.setTeam(team);
        }
    }
}
