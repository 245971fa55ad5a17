/*
 * Holds the data behind a soccer touch map in a retained fragment with no view: the event, both
 * teams, their stats, game stats and per-player stats, plus touch points grouped into coloured
 * buckets. Callers push data in through the synchronized setters. Each setter checks whether
 * event, game stats, both teams and both team stats are all present, and the first time they are,
 * it tells listeners through onBasicDataLoaded. Setting a team while an event is already set
 * starts one stats request per roster player. A counter per side fires onLeftPlayersLoaded or
 * onRightPlayersLoaded when that side's requests finish, and onPlayersLoaded once both sides have.
 * setEvent does not start these requests, so the event must be set before the teams for player
 * stats to load.
 */
package elreno.module.stats.soccer.stats.touchmap;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrera.fan360.GameStats;
import com.melrera.fan360.ParticipantStatMetadata;
import com.melrera.fan360.Player;
import com.melrera.fan360.SoccerPlayerStats;
import com.melrera.fan360.SoccerTeamStats;
import com.melrera.fan360.StatEvent;
import com.melrera.fan360.TeamFull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import elreno.domain.TeamDirection;
import elreno.module.stats.core.domain.BucketedTouchWrapper;
import elreno.module.stats.soccer.domain.PlayerWithStats;
import elreno.service.retrofit.RetrofitPlayerService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class SoccerTouchMapManagerFragment extends Fragment {
    public static final String TAG = "TouchMapManager";
    /**
     * Keyed by the stats' playerId when a response body arrived, otherwise by the roster player's
     * id, so failed or empty requests still get an entry with null stats.
     */
    private Map<String, PlayerWithStats> mPlayerStats = new HashMap<>();
    private TeamFull mLeftTeam;
    private String mLeftTeamThingId;
    private TeamFull mRightTeam;
    private String mRightTeamThingId;
    /**
     * Starts as LEFT until setCurrentTeamDirection changes it.
     */
    private TeamDirection mTeamDirection = TeamDirection.LEFT;
    private StatEvent mEvent;
    private RetrofitPlayerService mPlayerService;
    /**
     * Team ids (from team stats) and player ids share this one key space. A key maps to null when
     * its touches produced no buckets.
     */
    private Map<String, List<BucketedTouchWrapper<ParticipantStatMetadata, SoccerTouchType>>> mBucketedTouchMap = new HashMap<>();
    private List<TouchMapDataListener> mListeners = new ArrayList<>();
    private SoccerTeamStats mLeftTeamStats;
    private SoccerTeamStats mRightTeamStats;
    private GameStats mGameStats;
    /**
     * Set inside hasBasicDataLoaded, not by the setters, and never reset, so the setters fire
     * onBasicDataLoaded at most once.
     */
    private boolean mBasicDataLoaded;
    private boolean mLeftPlayersLoaded;
    private boolean mRightPlayersLoaded;
    /**
     * True while a side's requests are in flight. Together with the loaded flags, it keeps a
     * repeated setLeftTeam or setRightTeam from starting a second batch.
     */
    private boolean mLoadingLeftPlayers;
    private boolean mLoadingRightPlayers;

    public SoccerTouchMapManagerFragment() {
        mPlayerService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitPlayerService.class);
        // Keeps this instance, its maps and the callbacks that write into it alive when the host
        // activity is recreated.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment only holds state, so it has no UI and returns no view.
        return null;
    }

    public synchronized void setEvent(StatEvent event) {
        mEvent = event;
        // Only the basic-data check runs here. Player loading is started only by the team setters,
        // so an event set after the teams leaves player stats unrequested until a team is set
        // again.
        if (!mBasicDataLoaded && hasBasicDataLoaded()) {
            notifyBasicDataLoaded();
        }
    }

    public synchronized void setCurrentLeftTeamThing(String id) {
        mLeftTeamThingId = id;
    }

    public synchronized void setCurrentRightTeamThing(String id) {
        mRightTeamThingId = id;
    }

    public synchronized void setRightTeam(TeamFull teamFull) {
        mRightTeam = teamFull;
        // The thing id defaults to the team's own id only when none was set earlier. teamFull must
        // be non-null, since its id is read.
        if (TextUtils.isEmpty(mRightTeamThingId)) {
            mRightTeamThingId = teamFull.id;
        }
        // Skips loading while a batch is running or already done, and waits until an event is
        // present.
        if (!mLoadingRightPlayers && !mRightPlayersLoaded) {
            if (mEvent != null) {
                loadRightPlayerStats();
            }
        }
        if (!mBasicDataLoaded && hasBasicDataLoaded()) {
            notifyBasicDataLoaded();
        }

    }

    public synchronized void setLeftTeam(TeamFull team) {
        mLeftTeam = team;
        if (TextUtils.isEmpty(mLeftTeamThingId)) {
            mLeftTeamThingId = team.id;
        }
        if (!mLoadingLeftPlayers && !mLeftPlayersLoaded) {
            if (mEvent != null) {
                loadLeftPlayerStats();
            }
        }
        if (!mBasicDataLoaded && hasBasicDataLoaded()) {
            notifyBasicDataLoaded();
        }
    }

    private void loadLeftPlayerStats() {
        mLoadingLeftPlayers = true;
        // One count per roster entry, decremented in each request's onComplete, plus one
        // decremented after the loop, so an empty roster is still marked loaded.
        final AtomicInteger counter = new AtomicInteger(getLeftTeam().players.size() + 1);
        for (final Player player : getLeftTeam().players) {
            ElrenoCallback callback = ElrenoCallback
                .ofGeneric(SoccerPlayerStats.class)
                .onResult((call, response) -> setPlayerStats(player, response.body()))
                .onFailure((call, t) -> setPlayerStats(player, null))
                .onComplete(call -> decrementCounterAndNotifyLeft(counter));
            // With a non-empty event id, stats are requested for that event; otherwise the
            // overload without an event id is used.
            if (mEvent != null && !TextUtils.isEmpty(mEvent.id)) {
                mPlayerService.getPlayerStats(player.id, mEvent.id)
                    .enqueue(callback);
            } else {
                mPlayerService.getPlayerStats(player.id)
                    .enqueue(callback);
            }
        }
        // With an empty roster, the count reaches zero here, so flags and listeners are updated
        // synchronously, still inside the setter's lock.
        decrementCounterAndNotifyLeft(counter);
    }

    private void notifyLeftPlayersLoaded() {
        for (TouchMapDataListener listener : mListeners) {
            listener.onLeftPlayersLoaded();
        }
        // Whichever side finishes second also triggers onPlayersLoaded, so it fires only after
        // both batches are done.
        if (hasPlayersLoaded()) {
            for (TouchMapDataListener listener : mListeners) {
                listener.onPlayersLoaded();
            }
        }
    }

    private void loadRightPlayerStats() {
        mLoadingRightPlayers = true;
        // Same counting as the left side. With 3 players the counter starts at 4 and drops to 3
        // after the loop. It reaches 0 on the third completed request, in whatever order the
        // requests complete.
        final AtomicInteger counter = new AtomicInteger(getRightTeam().players.size() + 1);
        for (final Player player : getRightTeam().players) {
            ElrenoCallback callback = ElrenoCallback
                .ofGeneric(SoccerPlayerStats.class)
                .onResult((call, result) -> setPlayerStats(player, result.body()))
                .onFailure((call, t) -> setPlayerStats(player, null))
                .onComplete(call -> decrementCounterAndNotifyRight(counter));
            if (mEvent != null && !TextUtils.isEmpty(mEvent.id)) {
                mPlayerService.getPlayerStats(player.id, mEvent.id)
                    .enqueue(callback);
            } else {
                mPlayerService.getPlayerStats(player.id)
                    .enqueue(callback);
            }
        }
        decrementCounterAndNotifyRight(counter);
    }

    private void setPlayerStats(Player player, SoccerPlayerStats stats) {
        PlayerWithStats playerWithStats = new PlayerWithStats(player, stats);
        // A response with no body arrives here as null stats, so the roster id is used as the key.
        setPlayerStatsEntry(stats != null ? stats.playerId : player.id, playerWithStats);
    }

    private void decrementCounterAndNotifyLeft(AtomicInteger counter) {
        // Only the call that takes the count to exactly 0 sets the flags and notifies, so this
        // happens once per batch.
        if (counter.decrementAndGet() == 0) {
            mLeftPlayersLoaded = true;
            mLoadingLeftPlayers = false;
            notifyLeftPlayersLoaded();
        }
    }

    private void decrementCounterAndNotifyRight(AtomicInteger counter) {
        if (counter.decrementAndGet() == 0) {
            mRightPlayersLoaded = true;
            mLoadingRightPlayers = false;
            notifyRightPlayersLoaded();
        }
    }

    private void notifyRightPlayersLoaded() {
        for (TouchMapDataListener listener : mListeners) {
            listener.onRightPlayersLoaded();
        }
        if (hasPlayersLoaded()) {
            for (TouchMapDataListener listener : mListeners) {
                listener.onPlayersLoaded();
            }
        }
    }

    public synchronized void setRightTeamStats(SoccerTeamStats stats) {
        mRightTeamStats = stats;
        if (stats != null && stats.touches != null) {
            // Team buckets are stored under stats.teamId, which is the id callers pass to
            // getBucketedTouches for a team.
            BucketList bucketList = new BucketList(stats.touches, Bucket.Type.TEAM);
            mBucketedTouchMap.put(stats.teamId, calculatedBucketedTouches(bucketList));
        }
        if (!mBasicDataLoaded && hasBasicDataLoaded()) {
            notifyBasicDataLoaded();
        }
    }

    public synchronized void setLeftTeamStats(SoccerTeamStats stats) {
        mLeftTeamStats = stats;
        if (stats != null && stats.touches != null) {
            BucketList bucketList = new BucketList(stats.touches, Bucket.Type.TEAM);
            mBucketedTouchMap.put(stats.teamId, calculatedBucketedTouches(bucketList));
        }
        if (!mBasicDataLoaded && hasBasicDataLoaded()) {
            notifyBasicDataLoaded();
        }
    }

    /**
     * Not synchronized, and it runs from the request callbacks. Touches are bucketed as PLAYER
     * only when stats and touches are present; otherwise any earlier bucket entry for this id
     * stays.
     */
    public void setPlayerStatsEntry(String playerId, PlayerWithStats stats) {
        mPlayerStats.put(playerId, stats);
        if (stats.getPlayerStats() != null && stats.getPlayerStats().touches != null) {
            BucketList bucketList = new BucketList(stats.getPlayerStats().touches, Bucket.Type.PLAYER);
            mBucketedTouchMap.put(playerId, calculatedBucketedTouches(bucketList));
        }
    }

    public synchronized void setGameStats(GameStats gameStats) {
        mGameStats = gameStats;
        if (!mBasicDataLoaded && hasBasicDataLoaded()) {
            notifyBasicDataLoaded();
        }
    }

    public List<BucketedTouchWrapper<ParticipantStatMetadata, SoccerTouchType>> getBucketedTouches(String id) {
        return mBucketedTouchMap.get(id);
    }

    public PlayerWithStats getStatsByPlayerId(String id) {
        return mPlayerStats.get(id);
    }

    private List<BucketedTouchWrapper<ParticipantStatMetadata, SoccerTouchType>> calculatedBucketedTouches(BucketList bucketList) {
        List<BucketedTouchWrapper<ParticipantStatMetadata, SoccerTouchType>> bucketedTouchWrappers = new ArrayList<>();
        // Returns null, not the empty list, when there is no list or it has no buckets.
        if (bucketList == null || !bucketList.hasBuckets()) {
            return null;
        }
        // Every bucket's threshold is computed against this one average, so bucket colours are
        // relative to the team or player being bucketed.
        float avgTouches = bucketList.getAverageTouchNumber();
        // Four passes order the output by threshold GREEN, YELLOW, ORANGE, RED, whatever the
        // bucket order. For example, thresholds RED, GREEN, YELLOW, GREEN come out as GREEN,
        // GREEN, YELLOW, RED. Buckets with any other threshold are left out, and the colour is
        // always 0.
        for (Bucket bucket : bucketList.getBuckets()) {
            switch (bucket.getThreshold(avgTouches)) {
                case GREEN:
                    BucketedTouchWrapper<ParticipantStatMetadata, SoccerTouchType> wrapper = new BucketedTouchWrapper<>();
                    wrapper.setType(SoccerTouchType.GREEN);
                    wrapper.setPoints(bucket.getTouches());
                    wrapper.setColor(0);
                    bucketedTouchWrappers.add(wrapper);
                    break;
            }
        }
        for (Bucket bucket : bucketList.getBuckets()) {
            switch (bucket.getThreshold(avgTouches)) {
                case YELLOW:
                    BucketedTouchWrapper<ParticipantStatMetadata, SoccerTouchType> wrapper = new BucketedTouchWrapper<>();
                    wrapper.setType(SoccerTouchType.YELLOW);
                    wrapper.setPoints(bucket.getTouches());
                    wrapper.setColor(0);
                    bucketedTouchWrappers.add(wrapper);
                    break;
            }
        }
        for (Bucket bucket : bucketList.getBuckets()) {
            switch (bucket.getThreshold(avgTouches)) {
                case ORANGE:
                    BucketedTouchWrapper<ParticipantStatMetadata, SoccerTouchType> wrapper = new BucketedTouchWrapper<>();
                    wrapper.setType(SoccerTouchType.ORANGE);
                    wrapper.setPoints(bucket.getTouches());
                    wrapper.setColor(0);
                    bucketedTouchWrappers.add(wrapper);
                    break;
            }
        }
        for (Bucket bucket : bucketList.getBuckets()) {
            switch (bucket.getThreshold(avgTouches)) {
                case RED:
                    BucketedTouchWrapper<ParticipantStatMetadata, SoccerTouchType> wrapper = new BucketedTouchWrapper<>();
                    wrapper.setType(SoccerTouchType.RED);
                    wrapper.setPoints(bucket.getTouches());
                    wrapper.setColor(0);
                    bucketedTouchWrappers.add(wrapper);
                    break;
            }
        }
        return bucketedTouchWrappers;
    }

    public synchronized void setCurrentTeamDirection(TeamDirection teamDirection) {
        mTeamDirection = teamDirection;
    }

    public TeamFull getLeftTeam() {
        return mLeftTeam;
    }

    public TeamFull getRightTeam() {
        return mRightTeam;
    }

    /**
     * Throws if the left team has not been set yet.
     */
    public String getLeftTeamId() {
        return getLeftTeam().id;
    }

    public String getRightTeamId() {
        return getRightTeam().id;
    }

    public String getLeftTeamThingId() {
        return mLeftTeamThingId;
    }

    public String getRightTeamThingId() {
        return mRightTeamThingId;
    }

    public TeamDirection getCurrentTeamDirection() {
        return mTeamDirection;
    }

    public SoccerTeamStats getLeftTeamStats() {
        return mLeftTeamStats;
    }

    public SoccerTeamStats getRightTeamStats() {
        return mRightTeamStats;
    }

    public GameStats getGameStats() {
        return mGameStats;
    }

    /**
     * Has a side effect: the first true result sets mBasicDataLoaded. So an outside call made once
     * all data is present also keeps the setters from notifying afterwards.
     */
    public boolean hasBasicDataLoaded() {
        boolean hasBasicData = mEvent != null &&
                mGameStats != null &&
                mLeftTeam != null && mRightTeam != null &&
                mRightTeamStats != null && mLeftTeamStats != null;
        if (hasBasicData) {
            mBasicDataLoaded = true;
        }
        return hasBasicData;
    }

    public void addListener(TouchMapDataListener listener) {
        mListeners.add(listener);
    }

    private void notifyBasicDataLoaded() {
        // Walks backwards by index, so a listener that removes itself during onBasicDataLoaded
        // does not cause an earlier listener to be skipped.
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            TouchMapDataListener listener = mListeners.get(i);
            listener.onBasicDataLoaded();
        }
    }

    public boolean hasPlayersLoaded() {
        return mLeftPlayersLoaded && mRightPlayersLoaded;
    }

    public boolean hasLeftPlayersLoaded() {
        return mLeftPlayersLoaded;
    }

    public boolean hasRightPlayersLoaded() {
        return mRightPlayersLoaded;
    }

    public void removeListener(TouchMapDataListener listener) {
        mListeners.remove(listener);
    }

    public StatEvent getEvent() {
        return mEvent;
    }

    /**
     * Searches the left roster first, so an id on both rosters yields LEFT, and an id on neither
     * yields null. Both teams must already be set.
     */
    public TeamDirection getTeamDirectionForPlayer(String playerId) {
        for (Player player : mLeftTeam.players) {
            if (player.id != null && player.id.equals(playerId)) {
                return TeamDirection.LEFT;
            }
        }
        for (Player player : mRightTeam.players) {
            if (player.id != null && player.id.equals(playerId)) {
                return TeamDirection.RIGHT;
            }
        }
        return null;
    }
}
