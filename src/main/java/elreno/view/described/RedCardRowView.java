/*
 * Soccer box-score row for a red card. It fills the row as YellowCardRowView does, then swaps the
 * card icon for the red drawable.
 */
package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.SoccerBoxScoreListDescriptor;

public class RedCardRowView extends YellowCardRowView {

    public RedCardRowView(final Context context) {
        super(context);
    }

    public RedCardRowView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public RedCardRowView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(SoccerBoxScoreListDescriptor descriptor) {
        // Parent init runs first, so the drawable set below is the one that stays.
        super.init(descriptor);

        // The icon view keeps the yellowCardView id from the parent layout; only its drawable
        // changes.
        ImageView redCard = findViewById(R.id.yellowCardView);
        redCard.setImageDrawable(getResources().getDrawable(R.drawable.stats_soccer_gamecast_red_timeline));
    }

}
