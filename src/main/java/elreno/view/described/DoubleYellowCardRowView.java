/*
 * Binds the yellow card row as usual, then replaces its card image with the double-yellow
 * drawable.
 */
package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.SoccerBoxScoreListDescriptor;

/**
 * Reuses the yellow card row and swaps in the second-yellow drawable.
 */
public class DoubleYellowCardRowView extends YellowCardRowView {

    public DoubleYellowCardRowView(final Context context) {
        super(context);
    }

    public DoubleYellowCardRowView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleYellowCardRowView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(SoccerBoxScoreListDescriptor descriptor) {
        // The drawable is set after the parent has bound the descriptor, so the parent's binding
        // runs first and this image is the one left in yellowCardView.
        super.init(descriptor);

        ImageView card = findViewById(R.id.yellowCardView);
        card.setImageDrawable(getResources().getDrawable(R.drawable.stats_soccer_gamecast_double_yellow_timeline));
    }
}
