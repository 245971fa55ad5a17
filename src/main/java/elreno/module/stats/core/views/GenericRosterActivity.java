/*
 * Base screen for a team roster. It reads a teamId from the launching URI and puts a
 * GenericRosterFragment in the container. It then fetches the full team, post-processes each
 * player, and hands the team to the fragment. Subclasses decide the columns, whether rows are
 * clickable, and which bio activity a click opens. A missing id, an empty roster or a failed
 * request all end in the no-stats view instead of the list.
 */
package elreno.module.stats.core.views;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melrera.fan360.Player;
import com.melrera.fan360.PlayerPosition;
import com.melrera.fan360.TeamFull;
import com.melrera.elreno.core.R;

import java.util.ArrayList;
import java.util.List;

import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.module.stats.core.domain.RosterMetadata;
import elreno.service.retrofit.RetrofitTeamService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.ActionBarHelper;
import elreno.util.LocalizedStringUtil;
import elreno.util.PlayerUtil;

public abstract class GenericRosterActivity extends ModuleActivity {

    private String mTeamId;
    private TeamFull mTeam;
    private GenericRosterFragment mGenericRosterFragment;
    private View mFragmentContainer;
    private View mNoStats;

    protected TeamFull getTeam() {
        return mTeam;
    }

    @Override
    public void parseExtras(Bundle savedInstanceState) {
        super.parseExtras(savedInstanceState);
        // The id comes only from the URI query; without URI data it stays null and onPostCreate
        // goes to the no-stats view.
        if (getIntent().getData() != null) {
            mTeamId = getIntent().getData().getQueryParameter("teamId");
        }
    }

    @Override
    public int getContentResourceID() {
        return R.layout.generic_roster_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentContainer = findViewById(R.id.fragmentContainer);
        mNoStats = findViewById(R.id.noStats);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Progress is hidden by the request's onComplete, or directly by showNoStatsView when no
        // request is made.
        showProgress();
        mGenericRosterFragment = new GenericRosterFragment();
        // The fragment is placed before the request so setTeamAndShow has a target. commit is
        // asynchronous, so the fragment's view is created later.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, mGenericRosterFragment).commit();
        if (!TextUtils.isEmpty(mTeamId)) {
            RetrofitTeamService retrofitTeamService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitTeamService.class);
            retrofitTeamService.getTeamFull(mTeamId)
                    .enqueue(ElrenoCallback.of(TeamFull.class)
                            .onSuccess((call, response) -> setTeamAndShow(response.body()))
                            .onComplete(call -> hideProgress())
                            .onFailure((call, t) -> showErrorAndLog(t)));
        } else {
            showNoStatsView();
        }
    }

    private void setTeamAndShow(TeamFull teamFull) {
        // The response can arrive after the activity has begun finishing; the result is dropped
        // then, so no views are touched.
        if (!isFinishing()) {
            // A null team, a null or empty player list, or a missing fragment all show the
            // no-stats view instead of an empty list.
            if (teamFull != null && teamFull.players != null && !teamFull.players.isEmpty() && mGenericRosterFragment != null) {
                ArrayList<Player> list = new ArrayList<>();
                for (Player player : teamFull.players) {
                    list.add(playerPostProcessing(player));
                }
                // The list holds the same player objects, changed in place by
                // playerPostProcessing. mTeam is the team object later sorted and passed to the
                // bio screen.
                teamFull.players = list;
                mTeam = teamFull;
                mGenericRosterFragment.setTeam(mTeam);
            } else {
                showNoStatsView();
            }
        }
    }

    private void showErrorAndLog(Throwable t) {
        if (!isFinishing()) {
            showNoStatsView();
            ElrenoLogger.showGenericError(this, t);
        }
    }

    /**
     * Fills derived display fields before the list sees the players. For example, first name "A"
     * and last name "B" give fullName "A B". Only the first position in the collection's iteration
     * order is translated. Subclasses may override this to add fields.
     */
    protected Player playerPostProcessing(Player player) {
        player.displayHeight = PlayerUtil.formatHeight(player);
        player.fullName = player.firstName + " " + player.lastName;
        if (player.positions != null && !player.positions.isEmpty()) {
            PlayerPosition firstPosition = player.positions.iterator().next();
            if (firstPosition != null) {
                player.translatedFirstPosition = LocalizedStringUtil.getString(firstPosition.name);
            }
        }
        return player;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The logo and icon are turned off and the title is set only when the activity has an
        // action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setIcon(new ColorDrawable(Color.TRANSPARENT));
            ActionBarHelper.setTitle(this, LocalizedStringUtil.getStringResource(R.string.ncaa_soccer_actionbar_roster));
        }
    }

    /**
     * Also hides progress, because this path can run without the request's onComplete, for example
     * when there is no team id.
     */
    private void showNoStatsView() {
        hideProgress();
        mFragmentContainer.setVisibility(View.GONE);
        mNoStats.setVisibility(View.VISIBLE);
    }

    /**
     * The bio activity that getClickIntent launches for a tapped row.
     */
    public abstract Class<? extends GenericBioActivity> getRosterClass();

    protected abstract List<RosterMetadata> getRosterMetadata();

    public abstract boolean hasClick();

    /**
     * position is the row index in the list as currently sorted. The fragment sorts mTeam.players
     * in place, and getTeam returns that same team, so the index matches the player order the bio
     * screen receives.
     */
    public Intent getClickIntent(int position) {
        return new Intent(this, getRosterClass())
                .putExtra("team", getTeam())
                .putExtra("position", position);
    }
}
