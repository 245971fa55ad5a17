/*
 * Shows one event's two teams in a row: names, ranks and logos, plus a detail layout that the
 * subclass supplies and that is inflated into the scoresDetailView container. update orders the
 * participants and picks the home and visitor entries. It fills names and ranks at once, then
 * fetches each Team asynchronously to load its logo. The view's tag holds the last event id, so an
 * update for the same event is skipped. Each callback checks its participant against the current
 * field, so responses from an earlier update are dropped.
 */
package elreno.module.stats.core.scores.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.fan360.Participant;
import com.melrera.fan360.StatEvent;
import com.melrera.fan360.Team;
import com.melrera.elreno.core.R;

import elreno.domain.TeamType;
import elreno.service.retrofit.RetrofitTeamService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.StatsUtil;
import elreno.view.SimpleAssetImageView;

import static elreno.service.retrofit.callback.ElrenoCallback.of;

public abstract class BaseScoreView extends LinearLayout {

    /**
     * Cleared by clear() and filled only when a team fetch succeeds.
     */
    private SimpleAssetImageView awayTeamLogo;
    private SimpleAssetImageView homeTeamLogo;
    private TextView awayTeamName;
    private TextView homeTeamName;

    private TextView mAwayTeamRank;
    private TextView mHomeTeamRank;

    private Participant mHomeParticipant;
    private Participant mAwayParticipant;

    /**
     * Set by the team callbacks and not reset by clear(), so getTeamForType can return the
     * previous event's team until the new fetch succeeds.
     */
    private Team mHomeTeam;
    private Team mAwayTeam;

    public BaseScoreView(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.stats_core_base_score_view, this);

        awayTeamName = findViewById(R.id.awayTeamName);
        homeTeamName = findViewById(R.id.homeTeamName);

        mAwayTeamRank = findViewById(R.id.awayTeamRank);
        mHomeTeamRank = findViewById(R.id.homeTeamRank);

        awayTeamLogo = findViewById(R.id.awayTeamLogo);
        homeTeamLogo = findViewById(R.id.homeTeamLogo);

        ViewGroup detailContainer = findViewById(R.id.scoresDetailView);
        // getDetailView runs here, inside the super constructor call of a subclass, before the
        // subclass's own fields are assigned, so it must not read them.
        inflater.inflate(getDetailView(), detailContainer);
    }

    public void update(StatEvent event, String orderKey) {
        // A matching tag means this event is already displayed, so nothing is cleared or
        // refetched; a null event id never matches and always redraws.
        if (getTag() != null && getTag().equals(event.id)) {
            return;
        }
        clear();

        // Fewer than two participants leaves the row cleared, though the tag is still set below.
        if (event.participants != null && event.participants.size() > 1) {
            // The ordered list is written back onto the event object itself, so the caller's event
            // sees the new order too.
            event.participants = StatsUtil.orderParticipants(event.participants, orderKey);

            mHomeParticipant = StatsUtil.getParticipantForType(event.participants, TeamType.HOME);
            mAwayParticipant = StatsUtil.getParticipantForType(event.participants, TeamType.VISITOR);

            // If either side is missing, names, ranks and logos all stay empty.
            if (mHomeParticipant != null && mAwayParticipant != null) {
                setHomeTeamName();
                setHomeTeamRank(mHomeParticipant);

                RetrofitTeamService retrofitTeamService =
                        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitTeamService.class);
                // Captured so each callback can tell whether a later update or clear has since
                // replaced the participant.
                final Participant homeParticipant = mHomeParticipant;
                final Participant awayParticipant = mAwayParticipant;

                retrofitTeamService
                        .getTeam(mHomeParticipant.detailId)
                        .enqueue(of(Team.class)
                        .onSuccess((team, response) -> {
                            // Reference comparison: if update ran again for another event,
                            // mHomeParticipant is a different object (or null) and this late
                            // response is ignored.
                            if (homeParticipant == mHomeParticipant) {
                                setAndLoadHomeTeam(response.body());
                            }
                        }));

                setAwayTeamName();
                setAwayTeamRank(mAwayParticipant);

                retrofitTeamService
                        .getTeam(mAwayParticipant.detailId)
                        .enqueue(of(Team.class)
                        .onSuccess((team, response) -> {
                            if (awayParticipant == mAwayParticipant) {
                                setAndLoadAwayTeam(response.body());
                            }
                        }));
            }

        }

        // Set even when nothing was drawn, so a repeat update for this id returns early.
        setTag(event.id);
    }

    /**
     * A null response body leaves the logo cleared and mHomeTeam unchanged.
     */
    private void setAndLoadHomeTeam(Team team) {
        if (team != null) {
            mHomeTeam = team;

            homeTeamLogo.loadAsset(team.primaryAssetId, false);
        }
    }

    private void setAndLoadAwayTeam(Team team) {
        if (team != null) {
            mAwayTeam = team;

            awayTeamLogo.loadAsset(team.primaryAssetId, false);
        }
    }

    public void setAwayTeamRank(Participant awayTeam) {
        mAwayTeamRank.setText(parseParticipantRank(awayTeam));
    }

    public void setHomeTeamRank(Participant homeTeam) {
        mHomeTeamRank.setText(parseParticipantRank(homeTeam));
    }

    protected String parseParticipantName(Participant participant) {
        return participant.getParticipantName();
    }

    /**
     * The returned text goes straight to setText; null leaves the rank empty.
     */
    public abstract String parseParticipantRank(Participant participant);

    public abstract int getDetailView();

    public void setAwayTeamName() {
        awayTeamName.setText(parseParticipantName(mAwayParticipant));
    }

    public void setHomeTeamName() {
        homeTeamName.setText(parseParticipantName(mHomeParticipant));
    }

    /**
     * Returns null for a null type and for any type other than HOME or VISITOR.
     */
    protected Participant getParticipantForType(TeamType teamType) {
        if (null != teamType)
            switch (teamType) {
                case HOME:
                    return mHomeParticipant;
                case VISITOR:
                    return mAwayParticipant;
            }

        return null;
    }

    protected Team getTeamForType(TeamType teamType) {
        if (null != teamType)
            switch (teamType) {
                case HOME:
                    return mHomeTeam;
                case VISITOR:
                    return mAwayTeam;
            }

        return null;
    }

    /**
     * Resets texts, logos and participants; the stored Team objects are kept.
     */
    public void clear() {
        awayTeamLogo.clearImageDrawable();
        homeTeamLogo.clearImageDrawable();

        homeTeamName.setText(null);
        awayTeamName.setText(null);

        mHomeTeamRank.setText(null);
        mAwayTeamRank.setText(null);

        mHomeParticipant = null;
        mAwayParticipant = null;
    }
}
