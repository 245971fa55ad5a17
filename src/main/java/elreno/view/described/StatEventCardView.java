package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.StatEventCardDescriptor;

/**
 * Event card for a game of any sport: the shared card fields plus the scoreboard that
 * BaseEventCardView fills from the descriptor's teams and status. The layout's line-score slot is
 * for the NCAA cards and stays hidden here.
 */
public class StatEventCardView extends BaseEventCardView<StatEventCardDescriptor> {

    public StatEventCardView(Context context) {
        this(context, null);
    }

    public StatEventCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatEventCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        findViewById(R.id.genericBoxscoreViewContainer).setVisibility(View.GONE);
        // Taps on the inner container run the card's own click handling.
        findViewById(R.id.defaultSportStatEventCardViewContainer).setOnClickListener(view -> performClick());
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.default_sport_stat_event_card_view;
    }

    @Override
    protected void initialize() {
        update();
    }
}
