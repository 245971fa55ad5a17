/*
 * Binds an NCAA basketball stat descriptor to a card built from the shared default sport stat
 * layout, and adds a box score below the event details. The constructor finds the box score view
 * and routes taps on the inner container to the card's own click handling. initialize lets the
 * base class update first, then decides whether the box score appears.
 */
package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorEventStatusType;
import com.melrera.elreno.fan360.config.viewDescriptor.NcaaBasketballStatEventCardDescriptor;

public class NcaaBasketballStatEventCardView extends BaseEventCardView<NcaaBasketballStatEventCardDescriptor> {
    private GenericBoxScoreView mBoxscoreView;

    public NcaaBasketballStatEventCardView(Context context) {
        this(context, null);
    }

    public NcaaBasketballStatEventCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NcaaBasketballStatEventCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mBoxscoreView = findViewById(R.id.genericBoxscoreViewContainer);

        // Taps on the inner container are forwarded to performClick, so they behave as taps on the
        // whole card.
        findViewById(R.id.defaultSportStatEventCardViewContainer).setOnClickListener(view -> NcaaBasketballStatEventCardView.this.performClick());
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.default_sport_stat_event_card_view;
    }

    @Override
    protected void initialize() {
        // When the base update returns false, the box score keeps whatever state it already had.
        if (!super.update()) {
            return;
        }

        NcaaBasketballStatEventCardDescriptor data = getData();

        // Example: a game in progress with a line score shows the box score. A PRE_GAME event, or
        // any event without lineScore, sets it to GONE so it takes no space.
        if (DescriptorEventStatusType.PRE_GAME != data.status && data.lineScore != null) {
            mBoxscoreView.setVisibility(View.VISIBLE);
            mBoxscoreView.initialize(data.lineScore);
        } else {
            mBoxscoreView.setVisibility(View.GONE);
        }
    }
}
