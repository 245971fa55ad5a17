/*
 * Binds an NCAA football stat descriptor to a card that uses the shared default sport stat layout,
 * and adds a box score under the event details. The constructor finds the box score view and
 * forwards inner container taps to the card. initialize runs the base update first, then shows or
 * hides the box score.
 */
package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorEventStatusType;
import com.melrera.elreno.fan360.config.viewDescriptor.NcaaFootballStatEventCardDescriptor;

public class NcaaFootballStatEventCardView extends BaseEventCardView<NcaaFootballStatEventCardDescriptor> {
    private GenericBoxScoreView mBoxscoreView;

    public NcaaFootballStatEventCardView(Context context) {
        this(context, null);
    }

    public NcaaFootballStatEventCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NcaaFootballStatEventCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mBoxscoreView = findViewById(R.id.genericBoxscoreViewContainer);

        // Taps on the inner container are forwarded to performClick, so they count as taps on the
        // card itself.
        findViewById(R.id.defaultSportStatEventCardViewContainer).setOnClickListener(view -> NcaaFootballStatEventCardView.this.performClick());
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.default_sport_stat_event_card_view;
    }

    @Override
    protected void initialize() {
        // If the base update returns false, initialization stops here and the box score is left
        // untouched.
        if (!super.update()) {
            return;
        }

        NcaaFootballStatEventCardDescriptor data = getData();

        // Example: a live or finished game with a line score gets a visible, filled box score. A
        // PRE_GAME event, or one with null lineScore, hides it with GONE.
        if (DescriptorEventStatusType.PRE_GAME != data.status && data.lineScore != null) {
            mBoxscoreView.setVisibility(View.VISIBLE);
            mBoxscoreView.initialize(data.lineScore);
        } else {
            mBoxscoreView.setVisibility(View.GONE);
        }
    }
}
