/*
 * Loads a sports event's teams, team and player statistics, game statistics, game-cast data and
 * play-by-play over Retrofit, storing each result under a StatKeys entry through the base
 * manager's setData. loadData drives the work: participants are ordered into a left/right map of
 * team ids, which the team, team-stat and player-stat loads then read, while game data loads on
 * its own path. Team, team-stat and player-stat requests go out once per team, and a shared
 * AtomicInteger counts completions so each map is stored only after the last response arrives.
 * Player stat requests start only after every team object request has completed. Subclasses can
 * override the get...Class methods to choose the types that responses are read as.
 */
package elreno.module.stats.core.manager;

import android.text.TextUtils;

import com.melrera.fan360.BaseParticipantStat;
import com.melrera.fan360.GameCast;
import com.melrera.fan360.GameStats;
import com.melrera.fan360.Participant;
import com.melrera.fan360.ParticipantStats;
import com.melrera.fan360.ParticipantStatsSummary;
import com.melrera.fan360.PlayByPlay;
import com.melrera.fan360.StatEvent;
import com.melrera.fan360.Team;
import com.melrera.fan360.TeamFull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

import retrofit2.Call;

import elreno.domain.TeamDirection;
import elreno.manager.BaseNotificationManager;
import elreno.module.stats.core.domain.StatKeys;
import elreno.service.retrofit.RetrofitPlayerService;
import elreno.service.retrofit.RetrofitStatEventService;
import elreno.service.retrofit.RetrofitTeamService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.StatsUtil;

/**
 * Base implementation of a BaseStatManager that provides a way of fetching most data. It handles retrieval of
 * teams, team stats, player stats, game stats and gamecast data, keyed by StatKeys.
 */
public abstract class DefaultStatManager<T extends BaseNotificationManager<T>> extends BaseStatManager<T, StatKeys> {
    /**
     * Passed to StatsUtil.orderParticipants to choose which participant becomes LEFT; stays null
     * unless setClientId is called.
     */
    private String mClientId;

    /**
     * Sets the client id used to order the event participants.
     *
     * @param clientId - Client id string
     */
    protected void setClientId(String clientId) {
        mClientId = clientId;
    }

    /**
     * Class used to parse team game stats; subclasses may override it.
     */
    protected Class<? extends ParticipantStats> getTeamStatClass() {
        // The same class is used later as the value type when reading TEAM_GAME_STATS back, so an
        // override changes both the parsing and the lookup.
        return ParticipantStats.class;
    }

    /**
     * Class used to parse team stat summaries; subclasses may override it.
     */
    protected Class<? extends ParticipantStatsSummary> getTeamStatSummaryClass() {
        return ParticipantStatsSummary.class;
    }

    /**
     * Class used to parse player game stats; subclasses may override it.
     */
    protected Class<? extends ParticipantStats> getPlayerStatClass() {
        return ParticipantStats.class;
    }

    /**
     * Class used to parse player stat summaries; subclasses may override it.
     */
    protected Class<? extends ParticipantStatsSummary> getPlayerStatSummaryClass() {
        return ParticipantStatsSummary.class;
    }

    /**
     * Class used to parse the play by play data; subclasses may override it.
     */
    protected Class<? extends PlayByPlay> getPlayByPlayClass() {
        return PlayByPlay.class;
    }

    /**
     * Class used to parse the GameStats object returned by the server
     */
    protected Class<? extends GameStats> getGameStatsClass() {
        return GameStats.class;
    }

    /**
     * Returns null both when TEAM_IDS has not been stored and when the direction has no entry, for
     * example RIGHT in an event with a single participant.
     */
    public String getTeamIdForDirection(TeamDirection direction) {
        return getTeamIds() != null ? getTeamIds().get(direction) : null;
    }

    public Team getTeamForDirection(TeamDirection direction) {
        return getTeamById(getTeamIdForDirection(direction));
    }

    /**
     * When the full-team map exists, only that map is searched, and a miss there returns null
     * without trying the basic map. An empty or null id returns null without any lookup.
     */
    public Team getTeamById(String teamId) {
        if (!TextUtils.isEmpty(teamId)) {
            if (getTeamFulls() != null) {
                return getTeamFulls().get(teamId);
            } else if (getTeams() != null) {
                return getTeams().get(teamId);
            }
        }

        return null;
    }

    /**
     * Builds a new list on each call from the map's values, so the order follows the HashMap
     * rather than left/right. The list is empty when neither team map has been stored.
     */
    public List<Team> getTeamList() {
        List<Team> teams = new ArrayList<>();

        if (getTeamFulls() != null) {
            teams.addAll(getTeamFulls().values());
        } else if (getTeams() != null) {
            teams.addAll(getTeams().values());
        }

        return teams;
    }

    public ParticipantStats getTeamGameStatsForDirection(TeamDirection direction) {
        return getTeamGameStatsById(getTeamIdForDirection(direction));
    }

    /**
     * Like the other ById lookups, this returns null for an empty id, an unloaded map, or an id
     * that is absent from the map, so callers cannot tell these cases apart.
     */
    public ParticipantStats getTeamGameStatsById(String teamId) {
        if (!TextUtils.isEmpty(teamId) && getTeamGameStats() != null) {
            return getTeamGameStats().get(teamId);
        }
        return null;
    }

    public ParticipantStatsSummary getTeamGameStatsSummaryForDirection(TeamDirection direction) {
        return getTeamGameStatsSummaryById(getTeamIdForDirection(direction));
    }

    public ParticipantStatsSummary getTeamGameStatsSummaryById(String teamId) {
        if (!TextUtils.isEmpty(teamId) && getTeamGameStatSummaries() != null) {
            return getTeamGameStatSummaries().get(teamId);
        }
        return null;
    }

    public ParticipantStatsSummary getTeamSeasonStatsSummaryForDirection(TeamDirection direction) {
        return getTeamSeasonStatsSummaryById(getTeamIdForDirection(direction));
    }

    public ParticipantStatsSummary getTeamSeasonStatsSummaryById(String teamId) {
        if (!TextUtils.isEmpty(teamId) && getTeamSeasonStatSummaries() != null) {
            return getTeamSeasonStatSummaries().get(teamId);
        }
        return null;
    }

    public ParticipantStatsSummary getPlayerGameStatsSummaryById(String playerId) {
        if (!TextUtils.isEmpty(playerId) && getPlayerGameStatSummaries() != null) {
            return getPlayerGameStatSummaries().get(playerId);
        }
        return null;
    }

    public ParticipantStatsSummary getPlayerSeasonStatsSummaryById(String playerId) {
        if (!TextUtils.isEmpty(playerId) && getPlayerSeasonStatSummaries() != null) {
            return getPlayerSeasonStatSummaries().get(playerId);
        }
        return null;
    }

    public ParticipantStats getPlayerGameStatsById(String playerId) {
        if (!TextUtils.isEmpty(playerId) && getPlayerGameStats() != null) {
            return getPlayerGameStats().get(playerId);
        }
        return null;
    }

    public StatEvent getStatEvent() {
        return mStatEvent;
    }

    public GameStats getGameStats() {
        // The cast accepts any subclass returned by getGameStatsClass. A failed request stores
        // null under GAME_STATS, so this returns null both before loading and after a failure.
        return (GameStats) mStatsObjectMap.get(StatKeys.GAME_STATS);
    }

    public PlayByPlay getPlayByPlay() {
        return (PlayByPlay) mStatsObjectMap.get(StatKeys.PLAY_BY_PLAY);
    }

    public GameCast getGameCast() {
        return (GameCast) mStatsObjectMap.get(StatKeys.GAMECAST);
    }

    /**
     * Main loadData method for getting the data
     */
    @Override
    protected void loadData() {
        // The error flag and the loaded state are cleared before any request starts, so each pass
        // (including update) reports only its own results.
        mHasErrors = false;
        resetLoaded();

        if (shouldLoadTeams() || shouldLoadTeamStats() || shouldLoadPlayerStats()) {
            // Without participants there is no team id to request with, so every team- and
            // player-linked key is marked as an error at once instead of being fetched.
            if (mStatEvent.participants == null || mStatEvent.participants.isEmpty()) {
                List<StatKeys> teamLinkedStats = new ArrayList<>();
                teamLinkedStats.addAll(Arrays.asList(StatKeys.TEAMS, StatKeys.TEAM_IDS,
                        StatKeys.TEAM_FULLS, StatKeys.TEAM_GAME_STAT_SUMMARIES,
                        StatKeys.TEAM_GAME_STATS, StatKeys.TEAM_SEASON_STAT_SUMMARIES,
                        StatKeys.PLAYER_GAME_STAT_SUMMARIES, StatKeys.PLAYER_GAME_STATS,
                        StatKeys.PLAYER_SEASON_STAT_SUMMARIES));

                // setting error on teams so that it skips over any load for results
                setErrors(teamLinkedStats);
            } else {
                // parseParticipants must run first because loadTeams reads the TEAM_IDS map that
                // it stores.
                parseParticipants();
                loadTeams();
            }
        }

        // Game stats and game-cast data depend only on the event id, so they load even when the
        // participant path above has failed.
        if (shouldLoadGamecastData() || shouldLoadGameStats()) {
            loadGame();
        }
    }

    private void loadGame() {
        if (shouldLoadGameStats()) {
            loadGameStats(getGameStatsClass());
        }

        if (shouldLoadGamecastData()) {
            // GAMECAST and PLAY_BY_PLAY are checked separately, so a manager that asks for only
            // one of them sends only that request.
            if (shouldLoadGameCast()) {
                loadGameCast();
            }

            if (shouldLoadPlayByPlay()) {
                loadPlayByPlay(getPlayByPlayClass());
            }
        }
    }

    private void loadGameCast() {
        ElrenoCallback<GameCast> gameCastCallback = ElrenoCallback.of(GameCast.class)
                .onSuccess((call, response) -> setData(StatKeys.GAMECAST, response.body()))
                .onFailure((call, t) -> setData(StatKeys.GAMECAST, null))
                .onComplete(this::callComplete);

        // The request runs asynchronously. On success the body is stored under GAMECAST, and on
        // failure null is stored, so the key is always set. callComplete runs after either
        // outcome.
        registerCall(RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitStatEventService.class).getGameCast(mStatEvent.id)).enqueue(gameCastCallback);
    }

    private <G extends GameStats> void loadGameStats(Class<G> cls) {
        // The callback is built from the class that getGameStatsClass returns, which lets a
        // subclass choose the type stored under GAME_STATS.
        ElrenoCallback<ResponseBody> gameStatsCallback = ElrenoCallback.ofGeneric(cls)
                .onResult((call, response) -> setData(StatKeys.GAME_STATS, response.body()))
                .onFailure((call, t) -> setData(StatKeys.GAME_STATS, null))
                .onComplete(this::callComplete);

        registerCall(RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitStatEventService.class).getGameStats(mStatEvent.id)).enqueue(gameStatsCallback);
    }

    private <P extends PlayByPlay> void loadPlayByPlay(Class<P> plaByPlayClass) {
        ElrenoCallback<ResponseBody> playByPlayCallback = ElrenoCallback.ofGeneric(plaByPlayClass)
                .onResult((call, response) -> setData(StatKeys.PLAY_BY_PLAY, response.body()))
                .onFailure((call, t) -> setData(StatKeys.PLAY_BY_PLAY, null))
                .onComplete(this::callComplete);

        registerCall(RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitStatEventService.class).getPlayByPlay(mStatEvent.id)).enqueue(playByPlayCallback);
    }

    @Override
    public void update() {
        // A refresh repeats the whole load, including resetting errors and re-ordering
        // participants.
        loadData();
    }

    // get and set the team order
    private void parseParticipants() {
        // For ordered participants [A, B, C], the map becomes LEFT→A.detailId and
        // RIGHT→B.detailId. Any participant after the second is ignored.
        Map<TeamDirection, String> teamIds = new HashMap<>();
        List<Participant> orderedParticipants = StatsUtil.orderParticipants(mStatEvent.participants, mClientId);

        // the first participant goes on the left, the second (if any) on the right
        if (!orderedParticipants.isEmpty()) {
            // detailId, not the participant itself, is the team id that every later team request
            // uses.
            teamIds.put(TeamDirection.LEFT, orderedParticipants.get(0).detailId);
            if (orderedParticipants.size() > 1) {
                teamIds.put(TeamDirection.RIGHT, orderedParticipants.get(1).detailId);
            }
        }

        // create a direction to id map so that we have a convenient way of handling left and right
        setData(StatKeys.TEAM_IDS, teamIds);
    }

    private void loadTeams() {
        // The ordering can produce no ids, and every team request needs at least one, so all
        // linked keys are set as errors and nothing is fetched.
        if (getTeamIds() == null || getTeamIds().isEmpty()) {
            List<StatKeys> teamLinkedStats = new ArrayList<>();
            teamLinkedStats.addAll(Arrays.asList(StatKeys.TEAMS, StatKeys.TEAM_IDS,
                    StatKeys.TEAM_FULLS, StatKeys.TEAM_GAME_STAT_SUMMARIES,
                    StatKeys.TEAM_GAME_STATS, StatKeys.TEAM_SEASON_STAT_SUMMARIES,
                    StatKeys.PLAYER_GAME_STAT_SUMMARIES, StatKeys.PLAYER_GAME_STATS,
                    StatKeys.PLAYER_SEASON_STAT_SUMMARIES));

            setErrors(teamLinkedStats);
            return;
        }

        // Player stats force the TeamFull variant, so the stored teams are full objects whenever
        // player data is requested.
        if (shouldLoadTeams() || shouldLoadPlayerStats()) {
            if (shouldLoadTeamFulls() || shouldLoadPlayerStats()) {
                loadTeamObjects(TeamFull.class);
            } else {
                loadTeamObjects(Team.class);
            }
        }

        // Team stat loads do not wait for the team object responses. Only the player stat load is
        // chained after them.
        if (shouldLoadTeamGameStats()) {
            loadTeamGameStats();
        }

        if (shouldLoadTeamSeasonStatSummaries()) {
            loadTeamSeasonStatsSummary();
        }

        if (shouldLoadTeamGameStatSummaries()) {
            loadTeamGameStatsSummary();
        }
    }

    /**
     * Sends one request per team id and gathers the parsed results into one map keyed by team id.
     * The map is stored under the key chosen by getKeyForTeamStats once every request has
     * completed.
     */
    private <S extends BaseParticipantStat> void loadTeamStatsData(final boolean isGameStat, final boolean isSummaryStat, Class<S> cls) {
        Map<TeamDirection, String> teamIds = getTeamIds();

        final RetrofitTeamService teamService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitTeamService.class);
        // The counter starts at the team count. With two teams, the first completion brings it to
        // 1 and the second brings it to 0, which stores the map.
        final AtomicInteger totalResponses = new AtomicInteger(teamIds.size());
        final Map<String, S> teamStatMap = new HashMap<>();

        // A separate callback is built for each team because each one captures its own teamId as
        // the map key.
        for (final String teamId : teamIds.values()) {
            ElrenoCallback<ResponseBody> teamStatCallback = ElrenoCallback.ofGeneric(cls)
                    .onResult((call, response) -> mapTeamStats(teamStatMap, teamId, response.body()))
                    .onComplete(call -> decrementAndSetData(call, totalResponses, isGameStat, isSummaryStat, teamStatMap));

            // isGameStat does not change the request. Game and season summaries call the same
            // summary endpoint with the event id, and isGameStat only picks the key the results
            // are stored under.
            registerCall(isSummaryStat
                    ? teamService.getTeamEventStatsSummary(teamId, mStatEvent.id)
                    : teamService.getTeamEventStats(teamId, mStatEvent.id)).enqueue(teamStatCallback);
        }
    }

    /**
     * A null body is skipped, so a team whose request returned nothing is simply absent from the
     * map, and the count still moves forward.
     */
    private <S extends BaseParticipantStat> void mapTeamStats(Map<String, S> teamStatMap, String teamId, S s) {
        if (s != null) {
            teamStatMap.put(teamId, s);
        }
    }

    private <S extends BaseParticipantStat> void decrementAndSetData(Call<?> call, AtomicInteger totalResponses, boolean isGameStat, boolean isSummaryStat, Map<String, S> teamStatMap) {
        // The map is stored only on the final completion, yet callComplete runs for every response
        // so the base manager sees each call finish.
        if (totalResponses.decrementAndGet() == 0) {
            StatKeys teamStatKey = getKeyForTeamStats(isGameStat, isSummaryStat);
            if (teamStatKey != null) {
                setData(teamStatKey, teamStatMap);
            }
        }
        callComplete(call);
    }

    /**
     * The pairs map as follows: (true,true) to TEAM_GAME_STAT_SUMMARIES, (true,false) to
     * TEAM_GAME_STATS, (false,true) to TEAM_SEASON_STAT_SUMMARIES, and (false,false) to null, in
     * which case nothing is stored.
     */
    private StatKeys getKeyForTeamStats(boolean isGameStat, boolean isSummaryStat) {
        if (isGameStat) {
            return isSummaryStat
                    ? StatKeys.TEAM_GAME_STAT_SUMMARIES
                    : StatKeys.TEAM_GAME_STATS;
        } else {
            return isSummaryStat ? StatKeys.TEAM_SEASON_STAT_SUMMARIES : null;
        }
    }

    /**
     * Here isGameStat picks the endpoint. Game summaries are fetched per team and event; season
     * summaries are fetched per team only. No endpoint serves full player stats, so that key is
     * stored as an error, and loading can still finish.
     */
    private <S extends BaseParticipantStat> void loadPlayerStatsData(boolean isGameStat, boolean isSummaryStat, Class<S> cls) {
        if (!isSummaryStat) {
            setErrors(Arrays.asList(getKeyForPlayerStats(isGameStat, isSummaryStat)));
            return;
        }
        Map<TeamDirection, String> teamIds = getTeamIds();

        final RetrofitPlayerService playerService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitPlayerService.class);
        // There is one count per team request, exactly as in the team stat load.
        final AtomicInteger totalResponses = new AtomicInteger(teamIds.size());
        final Map<String, S> playerMap = new HashMap<>();

        // A single callback is shared by every team request. Each response's list is merged into
        // one map, so both teams' players end up under one key.
        ElrenoCallback<ResponseBody> playerStatCallback = ElrenoCallback.ofGeneric(cls)
                .onResultList((call, response) -> mapPlayerStats(response.body(), playerMap))
                .onComplete(call -> getStatsAndSet(call, isGameStat, isSummaryStat, playerMap, totalResponses));

        for (String teamId : teamIds.values()) {
            // Game summaries pass the event id, while season summaries are requested by team only.
            registerCall(isGameStat
                    ? playerService.getPlayerStatsSummaryList(teamId, mStatEvent.id)
                    : playerService.getPlayerStatsSummaryList(teamId)).enqueue(playerStatCallback);
        }
    }

    private <S extends BaseParticipantStat> void mapPlayerStats(List<S> playerStats, Map<String, S> playerMap) {
        if (playerStats != null) {
            for (S stat : playerStats) {
                // Players are keyed by the playerId in the response. A duplicate id coming from a
                // later response overwrites the earlier entry.
                playerMap.put(stat.playerId, stat);
            }
        }
    }

    /**
     * The player map is stored only on the final completion, keyed by getKeyForPlayerStats.
     * callComplete still runs for every response.
     */
    private <S extends BaseParticipantStat> void getStatsAndSet(Call<?> call, boolean isGameStat, boolean isSummaryStat, Map<String, S> playerMap, AtomicInteger totalResponses) {
        if (totalResponses.decrementAndGet() == 0) {
            StatKeys statKey = getKeyForPlayerStats(isGameStat, isSummaryStat);
            if (statKey != null) {
                setData(statKey, playerMap);
            }
        }
        callComplete(call);
    }

    /**
     * The mapping mirrors getKeyForTeamStats: (true,false) gives PLAYER_GAME_STATS, which
     * loadPlayerStatsData turns into an error instead of a request.
     */
    private StatKeys getKeyForPlayerStats(boolean isGameStat, boolean isSummaryStat) {
        if (isGameStat) {
            return isSummaryStat
                    ? StatKeys.PLAYER_GAME_STAT_SUMMARIES
                    : StatKeys.PLAYER_GAME_STATS;
        } else {
            return isSummaryStat ? StatKeys.PLAYER_SEASON_STAT_SUMMARIES : null;
        }
    }

    /**
     * These three wrappers fix the flag pair that selects the storage key and the overridable
     * class for each team stat type.
     */
    private void loadTeamGameStatsSummary() {
        loadTeamStatsData(true, true, getTeamStatSummaryClass());
    }

    private void loadTeamSeasonStatsSummary() {
        loadTeamStatsData(false, true, getTeamStatSummaryClass());
    }

    private void loadTeamGameStats() {
        loadTeamStatsData(true, false, getTeamStatClass());
    }

    private <S extends Team> void loadTeamObjects(final Class<S> cls) {
        // This reads the same TEAM_IDS map that loadTeams has already checked to be non-empty.
        final Map<TeamDirection, String> teamIds = getDataMapByKey(StatKeys.TEAM_IDS, TeamDirection.class, String.class);
        final AtomicInteger totalResponses = new AtomicInteger(teamIds.size());
        // This repeats the condition loadTeams used to choose cls, so the endpoint it calls
        // matches the class the callback parses.
        final boolean useTeamFull = shouldLoadTeamFulls() || shouldLoadPlayerStats();
        final Map<String, S> teamMap = new HashMap<>();

        ElrenoCallback<ResponseBody> teamCallback = ElrenoCallback.ofGeneric(cls)
                .onResult((call, response) -> addToMap(teamMap, response.body()))
                .onComplete(call -> decrementAndLoadStats(call, totalResponses, useTeamFull, teamMap));

        for (String teamId : teamIds.values()) {
            // The full and basic team endpoints differ only in the object they return. In both
            // cases there is one request per team id.
            registerCall(useTeamFull
                    ? RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitTeamService.class).getTeamFullGeneric(teamId)
                    : RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitTeamService.class).getTeamGeneric(teamId)).enqueue(teamCallback);
        }
    }

    private <S extends Team> void addToMap(Map<String, S> teamMap, S s) {
        if (s != null) {
            // Teams are keyed by the id in the response body, not by the id that was requested.
            teamMap.put(s.id, s);
        }
    }

    private <S extends Team> void decrementAndLoadStats(Call<?> call, AtomicInteger totalResponses, boolean useTeamFull, Map<String, S> teamMap) {
        // Player stat loading starts only after the last team response, so the team map is already
        // stored when player requests go out.
        if (totalResponses.decrementAndGet() == 0) {
            setData(useTeamFull ? StatKeys.TEAM_FULLS : StatKeys.TEAMS, teamMap);
            if (shouldLoadPlayerStats()) {
                loadPlayerStats();
            }
        }
        callComplete(call);
    }

    /**
     * Each player stat type is requested independently. PLAYER_GAME_STATS ends as an error, while
     * the two summary types send requests.
     */
    private void loadPlayerStats() {
        if (shouldLoadPlayerGameStats()) {
            loadPlayerGameStats();
        }

        if (shouldLoadPlayerSeasonStatSummaries()) {
            loadPlayerSeasonStatSummaries();
        }

        if (shouldLoadPlayerGameStatSummaries()) {
            loadPlayerGameStatSummaries();
        }
    }

    private void loadPlayerGameStatSummaries() {
        loadPlayerStatsData(true, true, getPlayerStatSummaryClass());
    }

    private void loadPlayerSeasonStatSummaries() {
        loadPlayerStatsData(false, true, getPlayerStatSummaryClass());
    }

    private void loadPlayerGameStats() {
        loadPlayerStatsData(true, false, getPlayerStatClass());
    }

    /**
     * True when either team representation was requested. loadData uses this to decide whether the
     * participant path runs.
     */
    private boolean shouldLoadTeams() {
        return shouldLoadTeamFulls() || shouldLoadBasicTeams();
    }

    private boolean shouldLoadTeamFulls() {
        return shouldLoadStatByKey(StatKeys.TEAM_FULLS);
    }

    private boolean shouldLoadBasicTeams() {
        return shouldLoadStatByKey(StatKeys.TEAMS);
    }

    private boolean shouldLoadTeamGameStats() {
        return shouldLoadStatByKey(StatKeys.TEAM_GAME_STATS);
    }

    private boolean shouldLoadTeamGameStatSummaries() {
        return shouldLoadStatByKey(StatKeys.TEAM_GAME_STAT_SUMMARIES);
    }

    private boolean shouldLoadTeamSeasonStatSummaries() {
        return shouldLoadStatByKey(StatKeys.TEAM_SEASON_STAT_SUMMARIES);
    }

    private boolean shouldLoadPlayerGameStats() {
        return shouldLoadStatByKey(StatKeys.PLAYER_GAME_STATS);
    }

    private boolean shouldLoadPlayerGameStatSummaries() {
        return shouldLoadStatByKey(StatKeys.PLAYER_GAME_STAT_SUMMARIES);
    }

    private boolean shouldLoadPlayerSeasonStatSummaries() {
        return shouldLoadStatByKey(StatKeys.PLAYER_SEASON_STAT_SUMMARIES);
    }

    private boolean shouldLoadPlayByPlay() {
        return shouldLoadStatByKey(StatKeys.PLAY_BY_PLAY);
    }

    private boolean shouldLoadGameCast() {
        return shouldLoadStatByKey(StatKeys.GAMECAST);
    }

    /**
     * The grouping used by loadData and loadGame to decide whether any game-cast request is
     * needed.
     */
    private boolean shouldLoadGamecastData() {
        return shouldLoadPlayByPlay() || shouldLoadGameCast();
    }

    private boolean shouldLoadTeamStats() {
        return shouldLoadTeamGameStats() || shouldLoadTeamGameStatSummaries() || shouldLoadTeamSeasonStatSummaries();
    }

    /**
     * Requesting any player key also triggers the team object load, because player stats are
     * chained after it.
     */
    private boolean shouldLoadPlayerStats() {
        return shouldLoadPlayerGameStats() || shouldLoadPlayerGameStatSummaries() || shouldLoadPlayerSeasonStatSummaries();
    }

    private boolean shouldLoadGameStats() {
        return shouldLoadStatByKey(StatKeys.GAME_STATS);
    }

    /**
     * Every team-linked load reads this map, which parseParticipants stores.
     */
    private Map<TeamDirection, String> getTeamIds() {
        return getDataMapByKey(StatKeys.TEAM_IDS, TeamDirection.class, String.class);
    }

    private Map<String, TeamFull> getTeamFulls() {
        return getDataMapByKey(StatKeys.TEAM_FULLS, String.class, TeamFull.class);
    }

    private Map<String, Team> getTeams() {
        return getDataMapByKey(StatKeys.TEAMS, String.class, Team.class);
    }

    private Map<String, ? extends ParticipantStatsSummary> getTeamGameStatSummaries() {
        return getDataMapByKey(StatKeys.TEAM_GAME_STAT_SUMMARIES, String.class, getTeamStatSummaryClass());
    }

    private Map<String, ? extends ParticipantStats> getTeamGameStats() {
        return getDataMapByKey(StatKeys.TEAM_GAME_STATS, String.class, getTeamStatClass());
    }

    private Map<String, ? extends ParticipantStatsSummary> getTeamSeasonStatSummaries() {
        return getDataMapByKey(StatKeys.TEAM_SEASON_STAT_SUMMARIES, String.class, getTeamStatSummaryClass());
    }

    private Map<String, ? extends ParticipantStats> getPlayerGameStats() {
        return getDataMapByKey(StatKeys.PLAYER_GAME_STATS, String.class, getPlayerStatClass());
    }

    private Map<String, ? extends ParticipantStatsSummary> getPlayerSeasonStatSummaries() {
        return getDataMapByKey(StatKeys.PLAYER_SEASON_STAT_SUMMARIES, String.class, getPlayerStatSummaryClass());
    }

    private Map<String, ? extends ParticipantStatsSummary> getPlayerGameStatSummaries() {
        return getDataMapByKey(StatKeys.PLAYER_GAME_STAT_SUMMARIES, String.class, getPlayerStatSummaryClass());
    }

    /**
     * Reports the flag that loadData clears at the start of each pass.
     */
    @Override
    public boolean hasErrors() {
        return mHasErrors;
    }
}
