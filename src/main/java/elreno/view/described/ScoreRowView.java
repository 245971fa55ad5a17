/*
 * One row of a soccer box score that shows a clock, a localized name and a team logo. init has no
 * equality check: each call looks up the three views again and reloads the logo, so repeated calls
 * with the same descriptor redo all three updates.
 */
package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.SoccerBoxScoreListDescriptor;

import elreno.util.LocalizedStringUtil;
import elreno.view.SimpleAssetImageView;

public class ScoreRowView extends SoccerBoxScoreRow{

    public ScoreRowView(final Context context) {
        this(context, null);
    }

    public ScoreRowView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreRowView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.soccer_box_score_row, this);
        setOrientation(HORIZONTAL);
    }

    /**
     * Precondition: descriptor is non-null; its clock, name and logo are passed to the views
     * without checks.
     */
    public void init(SoccerBoxScoreListDescriptor descriptor) {
        TextView timer = findViewById(R.id.timer);
        timer.setText(descriptor.clock);

        TextView playersName = findViewById(R.id.playersName);
        playersName.setText(LocalizedStringUtil.getString(descriptor.name));

        SimpleAssetImageView logo = findViewById(R.id.teamLogo);
        logo.setRetainImage(true);
        logo.loadAsset(descriptor.logo);
    }
}
