/*
 * Renders a soccer scoreboard header for one event, in either a pregame or an in-game layout.
 * update() is the entry point: it needs both managers set, matches each side's team to its event
 * participant, and feeds each side through teamLoaded before choosing a layout by game status.
 * teamLoaded stores the team and participant for that side and fills in the logo, home/away label,
 * name and record. Once game stats and both teams are known, it also draws scores and timeouts.
 * Team summaries come from the network and are cached by team id in mTeamSummaries, so later
 * passes reuse them instead of requesting again.
 */
package elreno.module.stats.soccer.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.fan360.EventStatus;
import com.melrera.fan360.GameStats;
import com.melrera.fan360.Participant;
import com.melrera.fan360.ParticipantMetadata;
import com.melrera.fan360.ParticipantMetadataType;
import com.melrera.fan360.ParticipantType;
import com.melrera.fan360.SoccerTeamStatsSummary;
import com.melrera.fan360.SportType;
import com.melrera.fan360.Team;
import com.melrera.fan360.TeamStatus;
import com.melrera.elreno.module.stats.soccer.R;

import java.util.HashMap;
import java.util.Map;

import elreno.domain.TeamDirection;
import elreno.domain.TeamType;
import elreno.module.stats.core.manager.GameStatsManager;
import elreno.module.stats.core.manager.TeamStatsManager;
import elreno.module.stats.core.views.BaseScoreboardView;
import elreno.module.stats.soccer.util.SoccerStatsUtil;
import elreno.service.retrofit.RetrofitTeamService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.LocalizedStringUtil;
import elreno.util.StatsUtil;
import elreno.view.SimpleAssetImageView;

public class SoccerScoreboardView extends BaseScoreboardView<GameStats> {
    /**
     * Number of timeouts each side starts with; setTimeouts draws this count minus the remaining
     * count as used icons.
     */
    private static final int NUM_TIMEOUTS = 3;

    /**
     * Latest team and participant per side, written only by teamLoaded; the layout methods replay
     * these entries after inflating so freshly inflated views get filled.
     */
    private Map<TeamDirection, Team> mTeams = new HashMap<>();
    private Map<TeamDirection, Participant> mParticipants = new HashMap<>();
    /**
     * Summaries keyed by team id, filled from network responses; a null response body is never
     * stored, so the next pass requests that team again.
     */
    private Map<String, SoccerTeamStatsSummary> mTeamSummaries = new HashMap<>();
    private LinearLayout featureStatsGameLeaderView;
    private TeamStatsManager mTeamManager;
    private GameStatsManager mGameManager;
    /**
     * Most recent stats passed to updateGameStats; scores and timeouts are drawn only once this is
     * non-null.
     */
    private GameStats mGameStats;


    public SoccerScoreboardView(Context context) {
        this(context, null);
    }

    public SoccerScoreboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoccerScoreboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Stores the side's team and participant first, because updateTeamGameStatsInternal and the
     * replay loops read these maps. Each setter below looks up its views by id, so a pass made
     * before any layout is inflated finds no views and changes nothing on screen.
     */
    @Override
    public void teamLoaded(Team team, Participant participant, TeamDirection direction) {
        mTeams.put(direction, team);
        mParticipants.put(direction, participant);

        loadTeamLogo(direction, team);
        setHomeAwayValue(direction, participant);
        setTeamName(direction, team);
        loadTeamRecord(team, direction);
        loadTeamAPRanking(team, direction);
        // Draws scores and timeouts here so that a team arriving after the stats still gets them;
        // it returns early until both sides and game stats are present.
        updateTeamGameStatsInternal();
    }


    /**
     * Ignored while detached or for null stats. Inflates the in-game header only when that layout
     * is not already flagged as shown, replacing whatever was there, then redraws stats, clock and
     * every stored side against the current views.
     */
    @Override
    public void updateGameStats(GameStats stats) {

        if (!isAttachedToWindow() || stats == null) {
            return;
        }
        mGameStats = stats;
        if (!isInitializedInGame()) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            removeAllViews();
            inflater.inflate(R.layout.soccer_featured_stats_in_game_header, this);
        }
        updateTeamGameStats();
        setScoreboardTimePeriod(stats);
        // Replays every stored side so views from a newly inflated layout get their logo, name and
        // record.
        for (TeamDirection direction : mTeams.keySet()) {
            teamLoaded(mTeams.get(direction), mParticipants.get(direction), direction);
        }
    }


    /**
     * Switches to the pregame header unless it is already flagged as shown, sets the vs/at label
     * once per inflation, then replays each stored side into the views.
     */
    @Override
    public void updateGameday() {
        if (!isInitializedGameday()) {
            removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            inflater.inflate(R.layout.soccer_featured_stats_pregame_header, this);
            setVsAtText();
        }
        for (TeamDirection direction : mTeams.keySet()) {
            teamLoaded(mTeams.get(direction), mParticipants.get(direction), direction);
        }

    }

    private void setVsAtText() {

        if (!isAttachedToWindow()) {
            return;
        }
        TextView vsAtText = findViewById(R.id.scorboardVsAtText);
        if (vsAtText != null) {

            // Which team is on the left comes from the team manager, so setTeamStatsManager must
            // have been called before this runs.
            String teamIdForLeftTeam = mTeamManager.getTeamIdForDirection(TeamDirection.LEFT);

            vsAtText.setText(LocalizedStringUtil.toUpperCase(StatsUtil.getVsAtText(mParticipants.values(),
                    teamIdForLeftTeam)));
        }
    }

    /**
     * Maps the home and away statuses onto screen sides. It needs stats and both sides stored, and
     * the left team's id picks the mapping: for example, home teamId "X" with left team id "Y"
     * puts the away status on the left and the home status on the right.
     */
    private void updateTeamGameStatsInternal() {

        if (mGameStats == null || mTeams.size() < 2) {
            return;
        }
        Team leftTeam = mTeams.get(TeamDirection.LEFT);
        if (leftTeam != null && mGameStats.homeTeamStatus != null) {
            TeamStatus leftStats = mGameStats.homeTeamStatus;
            TeamStatus rightStats = mGameStats.awayTeamStatus;
            if (!mGameStats.homeTeamStatus.teamId.equals(leftTeam.id)) {
                leftStats = mGameStats.awayTeamStatus;
                rightStats = mGameStats.homeTeamStatus;
            }
            setScore(TeamDirection.LEFT, leftStats);
            setScore(TeamDirection.RIGHT, rightStats);

            setTimeouts(TeamDirection.LEFT, leftStats.timeoutsRemaining);
            setTimeouts(TeamDirection.RIGHT, rightStats.timeoutsRemaining);
        }
    }


    /**
     * Draws scores and timeouts, then replays each stored side; each teamLoaded in that loop also
     * calls updateTeamGameStatsInternal again.
     */
    private void updateTeamGameStats() {

        if (mGameStats == null || mTeams.size() < 2) {
            return;
        }
        updateTeamGameStatsInternal();
        for (TeamDirection direction : mTeams.keySet()) {
            teamLoaded(mTeams.get(direction), mParticipants.get(direction), direction);
        }
    }

    /**
     * Only fetches and caches the summary when it is not already cached; nothing is drawn here.
     * When the cache is empty, both this method and loadTeamRecord enqueue a request for the same
     * team id.
     */
    private void loadTeamAPRanking(final Team team, final TeamDirection direction) {
        // try to get the summary from the local cache
        SoccerTeamStatsSummary summary = mTeamSummaries.get(team.id);

        if (summary == null) {
            // if the summary is null, then we have to go to the network

            RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitTeamService.class)
                    .getTeamStatsSummary(team.id)
                    .enqueue(ElrenoCallback.ofGeneric(SoccerTeamStatsSummary.class)
                            .onResult((call, response) -> putTeamSummary(team, response.body()))
                    );
        }
    }

    /**
     * Caches only non-null bodies and touches no views, so it runs the same whether or not the
     * view is attached.
     */
    private void putTeamSummary(final Team team, final SoccerTeamStatsSummary summary) {

        if (summary != null) {
            mTeamSummaries.put(team.id, summary);
        }
    }

    /**
     * Hides the side's logo when there is no team or no asset id. The tag holds the asset id last
     * loaded, so repeated passes for the same team skip the load. A different asset id, for
     * example tag "a" with team asset "b", loads again and retags.
     */
    private void loadTeamLogo(final TeamDirection direction, final Team team) {

        if (!isAttachedToWindow() || direction == null) {
            return;
        }

        SimpleAssetImageView teamLogo = null;
        switch (direction) {
            case LEFT:
                teamLogo = findViewById(R.id.leftTeamLogo);
                break;
            case RIGHT:
                teamLogo = findViewById(R.id.rightTeamLogo);
                break;
            default:
                break;
        }

        if (teamLogo != null && (team == null || TextUtils.isEmpty(team.primaryAssetId))) {
            teamLogo.setVisibility(View.INVISIBLE);
        } else if (teamLogo != null && (teamLogo.getTag() == null || !teamLogo.getTag().equals(team.primaryAssetId))) {
            teamLogo.setVisibility(View.VISIBLE);
            teamLogo.setRetainImage(true);

            // load the asset for that team
            teamLogo.loadAsset(team.primaryAssetId, false);

            // Put a tag so that we know what team we have placed here
            teamLogo.setTag(team.primaryAssetId);
        }
    }

    /**
     * Only soccer events and teams with a non-empty id get a record. A cached summary is drawn at
     * once; otherwise the response callback caches it and then draws it.
     */
    private void loadTeamRecord(final Team team, final TeamDirection direction) {

        if (getEvent() != null && getEvent().sport != null && getEvent().sport == SportType.SOCCER && team != null && !TextUtils.isEmpty(team.id)) {
            // try to get the summary from the local cache
            SoccerTeamStatsSummary summary = mTeamSummaries.get(team.id);

            if (summary == null) {
                // if the summary is null, then we have to go to the network
                RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitTeamService.class)
                        .getTeamStatsSummary(team.id)
                        .enqueue(ElrenoCallback.ofGeneric(SoccerTeamStatsSummary.class)
                                .onResult((call, response) -> setSummaryAndRecord(team, direction, response.body()))
                        );
            } else {
                setTeamRecord(direction, summary);
            }
        }
    }

    /**
     * Runs from the network callback. A null body or a detached view drops the response without
     * caching it, so a later pass asks again.
     */
    private void setSummaryAndRecord(Team team, TeamDirection direction, SoccerTeamStatsSummary summary) {

        if (summary == null) {
            return;
        }

        if (!isAttachedToWindow()) {
            return;
        }

        mTeamSummaries.put(team.id, summary);
        setTeamRecord(direction, summary);
    }

    /**
     * The label comes from participant metadata of type OTHER whose value names a TeamType
     * constant; the first value that parses wins. With no participant or no match, the label is
     * hidden.
     */
    private void setHomeAwayValue(final TeamDirection direction, Participant participant) {

        if (!isAttachedToWindow() || direction == null) {
            return;
        }

        TextView homeAwayText = null;
        switch (direction) {
            case LEFT:
                homeAwayText = findViewById(R.id.leftTeamHomeAwayText);
                break;
            case RIGHT:
                homeAwayText = findViewById(R.id.rightTeamHomeAwayText);
                break;
            default:
                break;
        }

        TeamType homeOrAway = null;
        if (participant != null && participant.metadata != null && !participant.metadata.isEmpty()) {
            for (ParticipantMetadata metaData : participant.metadata) {
                if (metaData.dataType == ParticipantMetadataType.OTHER) {
                    try {
                        // valueOf throws for text that is not exactly a constant name, or for
                        // null; the catch absorbs this so the scan moves on to the next entry.
                        homeOrAway = TeamType.valueOf(metaData.dataValue);
                        break;
                    } catch (Exception ex) {
                        //do nothing
                    }
                }
            }
        }

        if (homeAwayText != null && (participant == null || homeOrAway == null)) {
            homeAwayText.setVisibility(View.GONE);
        } else if (homeAwayText != null) {
            homeAwayText.setVisibility(View.VISIBLE);

            // Any TeamType other than VISITOR or HOME leaves the label visible with its previous
            // text.
            switch (homeOrAway) {
                case VISITOR:
                    homeAwayText.setText(R.string.card_event_away);
                    break;
                case HOME:
                    homeAwayText.setText(R.string.card_event_home);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the clock text and the status text, each hidden when empty. When either one equals the
     * half-time or final-time label, ignoring case, the other view is hidden so only that label
     * shows.
     */
    private void setScoreboardTimePeriod(GameStats mGameStats) {
        if (!isAttachedToWindow()) {
            return;
        }

        TextView timePeriod = findViewById(R.id.scoreboardPeriod);
        TextView time = findViewById(R.id.scoreboardTime);
        String soccerGameTime = SoccerStatsUtil.getFormattedTime(mGameStats);
        String formattedTime = SoccerStatsUtil.getFormattedGameStatus(mGameStats);

        // If either view is missing from the current layout, nothing is changed.
        if (time != null && timePeriod != null) {
            if (TextUtils.isEmpty(soccerGameTime)) {
                time.setVisibility(View.GONE);
            } else {
                time.setVisibility(View.VISIBLE);
                time.setText(LocalizedStringUtil.toUpperCase(soccerGameTime.trim()));
            }

            if (TextUtils.isEmpty(formattedTime)) {
                timePeriod.setVisibility(View.GONE);
            } else {
                timePeriod.setVisibility(View.VISIBLE);
                timePeriod.setText(formattedTime.trim());
            }

            if (!TextUtils.isEmpty(soccerGameTime) && (soccerGameTime.equalsIgnoreCase(LocalizedStringUtil.getStringResource(R.string.stats_half_time_long)) || soccerGameTime.equalsIgnoreCase(LocalizedStringUtil.getStringResource(R.string.stats_final_time)))) {
                timePeriod.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(formattedTime) && (formattedTime.equalsIgnoreCase(LocalizedStringUtil.getStringResource(R.string.stats_half_time_long)) || formattedTime.equalsIgnoreCase(LocalizedStringUtil.getStringResource(R.string.stats_final_time)))) {
                time.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Shows the team abbreviation from StatsUtil in the side's name view, or hides the view when
     * there is no team.
     */
    private void setTeamName(final TeamDirection direction, Team team) {

        if (!isAttachedToWindow() || direction == null) {
            return;
        }

        TextView teamName = null;
        switch (direction) {
            case LEFT:
                teamName = findViewById(R.id.leftTeamName);
                break;
            case RIGHT:
                teamName = findViewById(R.id.rightTeamName);
                break;
            default:
                break;
        }
        if (teamName != null && team == null) {
            teamName.setVisibility(View.GONE);
        } else if (teamName != null) {
            teamName.setVisibility(View.VISIBLE);

            teamName.setText(StatsUtil.getTeamAbbreviation(team));
        }
    }

    /**
     * Hides the record view for a null summary; otherwise shows the record text that
     * SoccerStatsUtil builds from the summary.
     */
    private void setTeamRecord(final TeamDirection direction, SoccerTeamStatsSummary summary) {

        if (!isAttachedToWindow() || direction == null) {
            return;
        }

        TextView teamRecord = null;
        switch (direction) {
            case LEFT:
                teamRecord = findViewById(R.id.leftTeamRecord);
                break;
            case RIGHT:
                teamRecord = findViewById(R.id.rightTeamRecord);
                break;
            default:
                break;
        }
        if (teamRecord != null && summary == null) {
            teamRecord.setVisibility(View.GONE);
        } else if (teamRecord != null) {
            teamRecord.setVisibility(View.VISIBLE);

            teamRecord.setText(SoccerStatsUtil.getFormattedRecord(summary));
        }
    }

    private void setScore(TeamDirection direction, final TeamStatus status) {

        if (!isAttachedToWindow() || direction == null) {
            return;
        }

        switch (direction) {
            case LEFT:
                getScore(findViewById(R.id.leftTeamScore), status);
                break;
            case RIGHT:
                getScore(findViewById(R.id.rightTeamScore), status);
                break;
            default:
                break;
        }
    }

    /**
     * Public helper that writes the formatted score into the given view; a null view is ignored.
     */
    public void getScore(final TextView teamScore, final TeamStatus status) {
        if (teamScore != null) {
            teamScore.setText(SoccerStatsUtil.getFormattedScore(status));
        }
    }

    /**
     * Rebuilds the side's timeout icons from scratch on every call so old icons never accumulate;
     * a null count leaves the row empty. Used icons come first, then remaining ones: with 1
     * remaining, timeoutsUsed is 3 - 1 = 2, which gives two used icons followed by one available
     * icon.
     */
    private void setTimeouts(TeamDirection direction, Integer timeouts) {

        if (!isAttachedToWindow() || direction == null) {
            return;
        }

        LinearLayout teamTimeouts = null;
        switch (direction) {
            case LEFT:
                teamTimeouts = findViewById(R.id.leftTeamTimeouts);
                break;
            case RIGHT:
                teamTimeouts = findViewById(R.id.rightTeamTimeouts);
                break;
            default:
                break;
        }

        if (teamTimeouts != null) {
            // Reset child views if they exist
            teamTimeouts.removeAllViews();

            // Populate the views
            if (timeouts == null) {
                return;
            }

            // A remaining count above NUM_TIMEOUTS makes this negative, so the first loop adds
            // nothing and only available icons are drawn.
            final int timeoutsUsed = NUM_TIMEOUTS - timeouts;
            ImageView available;
            ImageView used;

            for (int i = 0; i < timeoutsUsed; i++) {
                used = new ImageView(getContext());
                final int padding = getResources().getDimensionPixelOffset(R.dimen.stats_soccer_timeout_padding);
                used.setPadding(padding, padding, padding, padding);
                used.setImageResource(R.drawable.stats_core_timeouts_used);

                teamTimeouts.addView(used);
            }

            for (int i = 0; i < timeouts; i++) {
                available = new ImageView(getContext());
                final int padding = getResources().getDimensionPixelOffset(R.dimen.stats_soccer_timeout_padding);
                available.setPadding(padding, padding, padding, padding);

                available.setImageResource(R.drawable.stats_core_timeouts);
                teamTimeouts.addView(available);
            }
        }
    }


    /**
     * Must be set before update or setVsAtText can use it; update does nothing until both managers
     * are set.
     */
    public void setTeamStatsManager(final TeamStatsManager manager) {

        mTeamManager = manager;

    }


    public void setGameStatsManager(final GameStatsManager manager) {

        mGameManager = manager;

    }

    /**
     * Drives a full refresh from the managers. It takes the event from the game manager only when
     * none is set yet, and getEvent must be non-null by the time the participant loop runs.
     */
    public void update() {

        if (mTeamManager != null && mGameManager != null) {
            if (getEvent() == null) {
                setEvent(mGameManager.getStatEvent());
            }

            Team leftTeam = mGameManager.getTeamForDirection(TeamDirection.LEFT);
            Team rightTeam = mGameManager.getTeamForDirection(TeamDirection.RIGHT);
            Participant leftParticipant = null;
            Participant rightParticipant = null;

            // Links each side's team to its participant by matching a TEAM participant's detailId
            // to the team id; a participant that matches the left team is never also tested
            // against the right team.
            for (Participant participant : getEvent().participants) {

                if (!TextUtils.isEmpty(participant.detailId) && participant.detailType != null && participant.detailType == ParticipantType.TEAM) {
                    if (leftTeam != null && participant.detailId.equals(leftTeam.id)) {
                        leftParticipant = participant;
                    } else if (rightTeam != null && participant.detailId.equals(rightTeam.id)) {
                        rightParticipant = participant;
                    }
                }
            }

            // These calls run before the layout decision. On a first pass they may find no views,
            // and the replay in updateGameStats or updateGameday covers that.
            if (leftTeam != null) {
                teamLoaded(leftTeam, leftParticipant, TeamDirection.LEFT);
            }
            if (rightTeam != null) {
                teamLoaded(rightTeam, rightParticipant, TeamDirection.RIGHT);
            }

            // Any status other than PRE_GAME, with stats present, counts as in-game. The in-game
            // flag is set only while attached, because updateGameStats returns early when detached
            // and inflates nothing; the pregame branch sets its flags unconditionally.
            if (mGameManager.getGameStats() != null && mGameManager.getGameStats().status != EventStatus.PRE_GAME) {
                updateGameStats(mGameManager.getGameStats());
                if (isAttachedToWindow()) {
                    setInitializedGameday(false);
                    setInitializedInGame(true);
                }
            } else {
                updateGameday();
                setInitializedGameday(true);
                setInitializedInGame(false);

            }
        }
    }
}
