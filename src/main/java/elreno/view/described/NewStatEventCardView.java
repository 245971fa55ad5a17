/*
 * Stat event card that shows two team rows, upper and lower, taken from the descriptor's versus
 * metadata. initialize runs the base bind first and then passes each team to its row. clear resets
 * both rows after the base reset.
 */
package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.BaseScheduleEntryDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.VersusMetadata;

import elreno.view.EventTeamStatsRowView;

public class NewStatEventCardView extends BaseStatEventCardView {
    private EventTeamStatsRowView mUpperTeamRow;
    private EventTeamStatsRowView mLowerTeamRow;

    public NewStatEventCardView(Context context) {
        this(context, null);
    }

    public NewStatEventCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewStatEventCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mUpperTeamRow = findViewById(R.id.upperTeamRowView);
        mLowerTeamRow = findViewById(R.id.lowerTeamRowView);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.new_stat_event_card_view;
    }

    @Override
    protected void initialize() {
        super.initialize();
        // versus and both of its teams are dereferenced without checks, so this relies on the data
        // having passed isValidObject.
        VersusMetadata versusMetadata = getData().versus;
        mUpperTeamRow.init(versusMetadata.upperTeam);
        mLowerTeamRow.init(versusMetadata.lowerTeam);
    }

    @Override
    protected void clear() {
        super.clear();
        mUpperTeamRow.clear();
        mLowerTeamRow.clear();
    }

    @Override
    protected boolean isValidObject(BaseScheduleEntryDescriptor descriptor) {
        // Accepts a descriptor only when the base check passes and versus holds both an upper and
        // a lower team. A missing side rejects it.
        return super.isValidObject(descriptor) && descriptor.versus != null && descriptor.versus.lowerTeam != null
                && descriptor.versus.upperTeam != null;
    }
}
