/*
 * Base for player stats fragments. It decodes the player from JSON that the subclass supplies and
 * requests event stats and season stats. Each result is stored in its own field, and the screen is
 * redrawn through update() when the result matches the current pregame state. getPlayerStats then
 * returns season stats in pregame and event stats otherwise. Subclasses supply the JSON, the event
 * id and the concrete stats class used to parse responses.
 */
package elreno.module.stats.core;

import android.os.Bundle;
import android.text.TextUtils;

import com.melrera.fan360.ParticipantStatsSummary;
import com.melrera.fan360.Player;

import elreno.module.BaseModuleFragment;
import elreno.service.retrofit.RetrofitPlayerService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.JacksonUtil;

public abstract class BasePlayerStatsDetailFragment<PlayerStatsSummaryClass extends ParticipantStatsSummary>
        extends BaseModuleFragment implements StatsContextSwitcher {

    private PlayerStatsSummaryClass mPlayerStats;
    private PlayerStatsSummaryClass mPlayerSeasonStats;

    private boolean mForcePregame;
    private Player mPlayer;

    /**
     * Season stats win only in pregame and only once they have loaded. Otherwise event stats are
     * returned, which may still be null.
     */
    protected PlayerStatsSummaryClass getPlayerStats() {
        if (isPregame() && mPlayerSeasonStats != null) {
            return mPlayerSeasonStats;
        } else {
            return mPlayerStats;
        }
    }

    protected Player getPlayer() {
        return mPlayer;
    }

    protected abstract String getPlayerJson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without player JSON nothing is requested and getPlayer stays null.
        if (!TextUtils.isEmpty(getPlayerJson())) {
            mPlayer = JacksonUtil.fromJson(getPlayerJson(), Player.class);

            showProgress();

            RetrofitPlayerService retrofitService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass
                    (RetrofitPlayerService.class);

            // The event request needs an event id and drives the progress indicator. Without an
            // event id, season stats are requested alone and drive it instead.
            if(!TextUtils.isEmpty(getEventId())) {
                retrofitService.getPlayerStatsSummary(mPlayer.id,
                        getEventId())
                        .enqueue(ElrenoCallback.ofGeneric(getPlayerStatsSummaryClass())
                        .onResult((c, r) -> updatePlayerStatsForEvent(r.body()))
                        .onFailure((c, t) -> hideProgressIfValid())
                        .onComplete(c -> hideProgressAndUpdateStats()));

                if (!isPregame() || getPregameForced()) {
                    retrofitService.getPlayerStatsSummary(mPlayer.id)
                            .enqueue(ElrenoCallback.ofGeneric(getPlayerStatsSummaryClass())
                                    .onResult((c, r) -> updatePlayerStats(r.body())));
                }
            } else {
                retrofitService.getPlayerStatsSummary(mPlayer.id)
                        .enqueue(ElrenoCallback.ofGeneric(getPlayerStatsSummaryClass())
                                .onResult((c, r) -> updatePlayerStats(r.body()))
                                .onFailure((c, t) -> hideProgressIfValid())
                                .onComplete(c -> hideProgressIfValid()));
            }
        }
    }

    protected abstract String getEventId();

    private void updatePlayerStatsForEvent(PlayerStatsSummaryClass stats) {
        if (stats != null) {
            mPlayerStats = stats;
            // When pregame is forced, season stats are on screen, so event stats are stored
            // without a redraw.
            if (isValid() && !getPregameForced()) {
                update();
            }
        }
    }

    /**
     * Mirror of the event path: season stats redraw only in pregame.
     */
    private void updatePlayerStats(PlayerStatsSummaryClass stats) {
        if (stats != null) {
            mPlayerSeasonStats = stats;
            if (isValid() && isPregame()) {
                update();
            }
        }
    }

    private void hideProgressIfValid() {
        if(isValid()) {
            hideProgress();
        }
    }

    /**
     * After the event request completes, progress is hidden and the screen redrawn only once event
     * stats are stored. A failed request hides progress in its failure handler instead.
     */
    private void hideProgressAndUpdateStats() {
        if (mPlayerStats != null && isValid()) {
            hideProgress();
            update();
        }
    }

    @Override
    public void forcePregameState(boolean forcePregame) {
        mForcePregame = forcePregame;
    }

    protected boolean isPregame() {
        if(mForcePregame) {
            return true;
        }
        // A fragment is pregame when it is forced or has no event id.
        return TextUtils.isEmpty(getEventId());
    }

    @Override
    public void initializeContextNavigation() {
        //not supported by this class
    }

    @Override
    public boolean getPregameForced() {
        return mForcePregame;
    }

    protected abstract Class<PlayerStatsSummaryClass> getPlayerStatsSummaryClass();
}
