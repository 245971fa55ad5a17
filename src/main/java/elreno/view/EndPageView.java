/*
 * Shows one card for an end-page descriptor. Each time init gets a descriptor that differs from
 * the one held, it rebuilds that card from the descriptor's button.
 */
package elreno.view;

import android.content.Context;
import android.util.AttributeSet;

import com.melrera.elreno.fan360.config.viewDescriptor.EndPageDescriptor;

import elreno.view.described.DescribedView;
import elreno.view.described.EndPageCardView;

public class EndPageView extends DescribedView<EndPageDescriptor> {
    private EndPageDescriptor mDescriptor;

    public EndPageView(Context context) {
        this(context, null);
    }

    public EndPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EndPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(EndPageDescriptor data) {
        // An equal descriptor leaves the current card in place. Otherwise data must be non-null,
        // because its button field is read below.
        if (mDescriptor != null && mDescriptor.equals(data)) {
            return;
        }
        this.mDescriptor = data;
        // Clearing first keeps exactly one card as the child.
        removeAllViews();
        EndPageCardView endPageCardView = new EndPageCardView(getContext());
        endPageCardView.setData(mDescriptor.button);
        addView(endPageCardView);
    }
}
