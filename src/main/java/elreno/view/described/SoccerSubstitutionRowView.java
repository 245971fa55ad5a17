/*
 * Renders one substitution row in a box-score section: the clock, the incoming and outgoing player
 * names, and a logo. The row is inflated from its own layout and filled in init.
 */
package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.SoccerBoxScoreListDescriptor;

import elreno.view.SimpleAssetImageView;

public class SoccerSubstitutionRowView extends SoccerBoxScoreRow {

    public SoccerSubstitutionRowView(Context context) {
        this(context, null);
    }

    public SoccerSubstitutionRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoccerSubstitutionRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflate the layout.
        LayoutInflater.from(context).inflate(R.layout.soccer_box_score_substitution_row, this);
        setOrientation(HORIZONTAL);
    }


    @Override
    public void init(SoccerBoxScoreListDescriptor data) {
        TextView timeView = findViewById(R.id.timer);
        timeView.setText(data.clock);

        TextView personInName = findViewById(R.id.playersName);
        // Reads data.in and data.out without null checks, so both must be set on any substitution
        // item passed here.
        personInName.setText(data.in.name);

        TextView personOutName = findViewById(R.id.outPlayersName);
        personOutName.setText(data.out.name);

        SimpleAssetImageView teamLogoView = findViewById(R.id.teamLogo);
        teamLogoView.setRetainImage(true);
        teamLogoView.loadAsset(data.logo);
    }
}
