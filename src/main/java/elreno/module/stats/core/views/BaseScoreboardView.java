package elreno.module.stats.core.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.fan360.GameStats;
import com.melrera.fan360.Participant;
import com.melrera.fan360.ParticipantMetadata;
import com.melrera.fan360.ParticipantMetadataType;
import com.melrera.fan360.StatEvent;
import com.melrera.fan360.Team;
import com.melrera.elreno.core.R;

import elreno.OS;
import elreno.domain.TeamDirection;
import elreno.domain.TeamType;
import elreno.view.AbstractAssetImageView;

/**
 * The root view for the ScoreboardLayout
 */
public abstract class BaseScoreboardView<T extends GameStats> extends LinearLayout {


    /**
     * Callers set the event before subclasses read it through getEvent; it may be null until then.
     */
    private StatEvent mEvent;

    /**
     * Only stored here; callers set and read them to choose between animating and setting view
     * state directly.
     */
    private boolean mInitializedInGame, mInitializedGameday;

    /**
     * isAttachedToWindow was introduced in API ver 19 (KITKAT); attachment is tracked here for older versions
     */
    private boolean mAttached;

    /**
     * From API 19 this defers to the platform. Below it, mAttached is the answer, kept in step by
     * the attach and detach overrides.
     */
    @Override
    @TargetApi(19)
    public boolean isAttachedToWindow() {
        if(OS.hasKitKatLevel19()) {
            return super.isAttachedToWindow();
        } else {
            return mAttached;
        }
    }

    public BaseScoreboardView(Context context) {
        this(context, null);
    }

    public BaseScoreboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseScoreboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param event {@link StatEvent event} to be loaded
     */
    public void setEvent(StatEvent event) {
        mEvent = event;
    }

    protected StatEvent getEvent() {
        return mEvent;
    }

    /**
     * (INTERNAL) Get whether the initial load animation has finished by setting view state instead of animating.
     *
     */
    public boolean isInitializedInGame() {
        return mInitializedInGame;
    }
    /**
     * (INTERNAL) Get whether the initial load animation has finished by setting view state instead of animating.
     *
     */
    public boolean isInitializedGameday() {
        return mInitializedGameday;
    }

    public void setInitializedInGame(boolean initialized) {
        mInitializedInGame = initialized;
    }

    public void setInitializedGameday(boolean initialized) {
        mInitializedGameday = initialized;
    }

    public abstract void updateGameday();
    public abstract void updateGameStats(T gameStats);
    public abstract void teamLoaded(Team team, Participant participant, TeamDirection teamDirection);

    protected void loadTeamLogo(Team team, AbstractAssetImageView logo) {
        // A null team leaves the logo as it is.
        if(team == null) return;
        // If the logo is already fetching, don't request another one.
        // If a team switches sides in the scoreboard, we don't want to get taken by surprise.
        if (logo != null && (logo.getTag() == null || !logo.getTag().equals(team.primaryAssetId))) {

            // The tag holds the asset id last requested for this view. The same id skips a reload;
            // a different id, as when teams swap sides, loads the new logo and updates the tag.
            logo.setRetainImage(true);
            logo.loadAsset(team.primaryAssetId, false);
            logo.setTag(team.primaryAssetId);
        }
    }

    protected void setHomeAwayValue(Participant participant, TextView textView) {
        // A null participant hides the text; a null textView makes the call do nothing.
        if(participant == null || textView == null) {
            if(textView != null) {
                textView.setVisibility(GONE);
            }
            // can't find what we need so escape
            return;
        }

        Boolean isHome = null;
        if(participant.metadata != null) {
            for(ParticipantMetadata metadata : participant.metadata) {
                // Every metadata entry is scanned, so the last OTHER entry with a value decides.
                // isHome is true only for HOME; any other type counts as away. A dataValue that
                // names no TeamType constant is skipped.
                if(metadata.dataType != null && metadata.dataType == ParticipantMetadataType.OTHER && metadata.dataValue != null) {
                    TeamType type = null;
                    try {
                        type = TeamType.valueOf(metadata.dataValue);
                    } catch (IllegalArgumentException e) {
                        // not a TeamType name; leave isHome as it is
                    }
                    if(type != null) {
                        isHome = type == TeamType.HOME;
                    }
                }
            }
        }

        if(isHome == null) {
            // Couldn't find data, escape
            textView.setVisibility(GONE);
        } else {
            // found data, show it
            textView.setVisibility(VISIBLE);
            textView.setText(isHome ? R.string.card_event_home : R.string.card_event_away);
        }

    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Tracks attachment for isAttachedToWindow below API 19.
        mAttached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }

}
