/*
 * Inflates one team's stats row and fills it from a TeamMetadata, and clear resets it for reuse.
 * init only makes views visible: it never hides them or blanks a missing standing. A reused row
 * therefore needs clear before init, which sets record and score back to GONE and the winner icon
 * to INVISIBLE.
 */
package elreno.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.TeamMetadata;

public class EventTeamStatsRowView extends LinearLayout {
    private TextView mTeamName;
    private TextView mTeamStand;
    private TextView mTeamRec;
    private TextView mTeamScore;
    private SimpleAssetImageView mTeamImage;
    private ImageView mWinner;

    public EventTeamStatsRowView(Context context) {
        this(context, null);
    }

    public EventTeamStatsRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventTeamStatsRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.upcoming_event_list_stats_row, this);

        mTeamName = findViewById(R.id.statEventName);
        mTeamStand = findViewById(R.id.statEventStanding);
        mTeamRec = findViewById(R.id.statEventRecord);
        mTeamScore = findViewById(R.id.statEventScore);
        mWinner = findViewById(R.id.statEventWinnerIcon);
        mTeamImage = findViewById(R.id.statEventImage);

        mTeamImage.setRetainImage(true);
    }

    public void init(TeamMetadata data) {
        mTeamName.setText(data.team);
        mTeamImage.loadAsset(data.icon);

        // Standing is optional. When it is null the text is left as it was, which is blank after
        // clear.
        if (data.standing != null) {
            mTeamStand.setText(String.valueOf(data.standing));
        }

        mTeamRec.setText(data.record);
        mTeamScore.setText(data.score);

        // Only one of score and record is revealed: the score when it has text, otherwise the
        // record. For example, an empty score shows the record instead.
        if (!TextUtils.isEmpty(data.score)) {
            mTeamScore.setVisibility(VISIBLE);
        } else {
            mTeamRec.setVisibility(VISIBLE);
        }

        if (data.winner) {
            mWinner.setVisibility(VISIBLE);
        }
    }

    public void clear() {
        mTeamName.setText(null);
        mTeamStand.setText(null);
        mTeamImage.clearImageDrawable();
        mTeamRec.setText(null);
        mTeamScore.setText(null);
        mTeamRec.setVisibility(GONE);
        mTeamScore.setVisibility(GONE);
        // INVISIBLE rather than GONE keeps the icon's space in the layout, so the row does not
        // shift between winners and others.
        mWinner.setVisibility(INVISIBLE);
    }
}
