/*
 * Wraps an InnerLineupView under a header: init skips a descriptor equal to the last one, hides
 * the whole view when the data is invalid, and otherwise shows it, passes the descriptor to the
 * inner view and sets the header text.
 */
package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.LineupDescriptor;

public class LineupView extends DescribedView<LineupDescriptor> {

    private final TextView mTitleView;

    private InnerLineupView mLineupView;

    private LineupDescriptor mDescriptor;

    public LineupView(final Context context) {
        this(context, null);
    }

    public LineupView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineupView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.lineup_view, this);
        mLineupView = findViewById(R.id.innerLineup);
        mTitleView = findViewById(R.id.header);
    }

    @Override
    public void init(LineupDescriptor viewDescriptor) {
        // The new descriptor must be non-null, since hasValidData is called on it right after it
        // is stored.
        if (mDescriptor == null || !mDescriptor.equals(viewDescriptor)) {

            mDescriptor = viewDescriptor;

            if (mDescriptor.hasValidData()) {
                showDescribedView();

                mLineupView.init(mDescriptor);
                mTitleView.setText(mDescriptor.header);
            } else {
                hideDescribedView();
            }
        }
    }
}
