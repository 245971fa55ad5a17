/*
 * Renders one player row of the soccer stats list, filling number, name, position, photo and stat
 * columns from a PlayerWithStats. The constructor inflates the live or season layout once and
 * caches every column view. update() then writes the live or season columns by isSeason and picks
 * goalie or field-player stats by isForGoalies, which must be set beforehand. Each column field
 * carries two meanings; for example, SVorSOG shows saves for goalies and shots on goal for others.
 * clear() resets the row to blank identity fields and zero stats.
 */
package elreno.module.stats.soccer.stats.playerstats;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.fan360.Player;
import com.melrera.fan360.PlayerPosition;
import com.melrera.fan360.SoccerPlayerStatsSummary;
import com.melrera.elreno.module.stats.soccer.R;

import elreno.module.stats.core.views.PlayerNameTextView;
import elreno.module.stats.soccer.domain.PlayerWithStats;
import elreno.util.LocalizedStringUtil;
import elreno.util.StatsUtil;
import elreno.view.SimpleAssetImageView;

public class SoccerPlayerStatsListRow extends LinearLayout {
    /**
     * Set once by the constructor together with the layout choice.
     */
    private boolean isSeason = false;
    private boolean isForGoalies = false;
    private TextView playerNumber;
    private PlayerNameTextView playerName;
    private TextView playerPosition;
    private SimpleAssetImageView playerImage;
    private TextView totalMinutes;
    private TextView SVorSOG;
    private TextView GAorG;
    private TextView PorA;
    private TextView CCorYC;
    private TextView SVorG;
    private TextView GAorSOG;
    private TextView SOorSHTS;

    /**
     * Defaults to the live layout.
     */
    public SoccerPlayerStatsListRow(Context context) {
        this(context, false);
    }

    public SoccerPlayerStatsListRow(Context context, boolean isSeason) {
        super(context);
        this.isSeason = isSeason;
        if (!isSeason) {
            LayoutInflater.from(context).inflate(R.layout.soccer_player_stats_live_row, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.soccer_player_stats_season_row, this);
        }
        // Every column id is looked up whatever layout was inflated, but update() and clear()
        // touch only the columns of the active mode.
        playerNumber = findViewById(R.id.playerNumber);
        playerName = findViewById(R.id.playerName);
        playerPosition = findViewById(R.id.playerPosition);
        playerImage = findViewById(R.id.playerImage);
        totalMinutes = findViewById(R.id.totalMinutes);
        SVorSOG = findViewById(R.id.SVorSOG);
        GAorG = findViewById(R.id.GAorG);
        PorA = findViewById(R.id.PorA);
        CCorYC = findViewById(R.id.CCorYC);
        SVorG = findViewById(R.id.SVorG);
        GAorSOG = findViewById(R.id.GAorSOG);
        SOorSHTS = findViewById(R.id.SOorSHTS);
    }

    public void update(PlayerWithStats playerStats, boolean alternatingColor, String fallbackImageId) {
        SoccerPlayerStatsSummary psSumm = playerStats.getPlayerStatsSummary();
        // Without a summary the stat columns show zero. clear() follows the item's own season flag
        // rather than the row's, and the identity fields are filled again below.
        if (psSumm == null) {
            clear(playerStats.isSeason());
        } else {
            if (!isSeason) {
                if (isForGoalies) {
                    SVorSOG.setText(String.valueOf(psSumm.saves));
                    GAorG.setText(String.valueOf(psSumm.goalsAllowed));
                    PorA.setText(String.valueOf(psSumm.punches));
                    CCorYC.setText(String.valueOf(psSumm.catches));
                } else {
                    SVorSOG.setText(String.valueOf(psSumm.shotsOnGoal));
                    GAorG.setText(String.valueOf(psSumm.goals));
                    PorA.setText(String.valueOf(psSumm.assists));
                    CCorYC.setText(String.valueOf(psSumm.yellowCards));
                }
                // Live mode shows minutes for goalies and field players alike.
                totalMinutes.setText(String.valueOf(psSumm.minutesPlayed));
            } else {
                if (isForGoalies) {
                    SVorG.setText(String.valueOf(psSumm.saves));
                    GAorSOG.setText(String.valueOf(psSumm.goalsAllowed));
                    // In season mode the last column shows shutouts for goalies and shots for others.
                    SOorSHTS.setText(String.valueOf(psSumm.shutouts));
                } else {
                    SVorG.setText(String.valueOf(psSumm.goals));
                    GAorSOG.setText(String.valueOf(psSumm.shotsOnGoal));
                    SOorSHTS.setText(String.valueOf(psSumm.shots));
                }
            }
        }
        if (playerStats.getPlayer() != null) {
            Player player = playerStats.getPlayer();
            // A missing shirt number leaves the column empty instead of keeping an older value.
            if (player.number != null) {
                playerNumber.setText(StatsUtil.formatIntegerObject(player.number));
            } else {
                playerNumber.setText("");
            }
            // A player photo wins over the fallback image; if neither id is present the current
            // image is left unchanged.
            if (player.primaryAssetId != null) {
                playerImage.loadAsset(player.primaryAssetId, false);
            } else if (fallbackImageId != null) {
                playerImage.loadAsset(fallbackImageId, false);
            }
            playerName.setPlayer(player);
            // Only the first position from the collection is shown. With no positions the previous
            // text stays.
            if (player.positions != null && !player.positions.isEmpty()) {
                PlayerPosition position = player.positions.iterator().next();
                playerPosition.setText(LocalizedStringUtil.getString(position.name));
            }

            // The row is tagged with the player id, so it can be matched to its player later.
            setTag(player.id);
        }

        // alternatingColor chooses the striped background so neighbouring rows differ.
        if (alternatingColor) {
            setBackgroundResource(R.drawable.list_view_background_zebra);
        } else {
            setBackgroundResource(R.drawable.list_view_background);
        }
    }

    /**
     * Season mode blanks only the three season columns and live mode the five live columns, each
     * set to getDefaultText().
     */
    void clear(boolean isSeason) {
        playerNumber.setText("");
        playerPosition.setText("");
        playerName.setText("");
        playerImage.clearImageDrawable();
        if (isSeason) {
            SVorG.setText(getDefaultText());
            GAorSOG.setText(getDefaultText());
            SOorSHTS.setText(getDefaultText());
        } else {
            totalMinutes.setText(getDefaultText());
            SVorSOG.setText(getDefaultText());
            GAorG.setText(getDefaultText());
            PorA.setText(getDefaultText());
            CCorYC.setText(getDefaultText());
        }
    }

    /**
     * Changes only which columns update() writes; the layout inflated by the constructor stays the
     * same.
     */
    public void setSeason(boolean s) {
        isSeason = s;
    }

    public void setForGoalies(boolean s) {
        this.isForGoalies = s;
    }

    /**
     * Placeholder shown in the stat columns when a row has no summary.
     */
    public CharSequence getDefaultText() {
        return "0";
    }
}
