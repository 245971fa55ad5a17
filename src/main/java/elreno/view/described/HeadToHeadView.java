/*
 * Wraps a HeadToHeadCardView under an optional localized widget title. It hides the whole
 * described view when there is no descriptor or no headToHead list, and otherwise forwards the
 * descriptor to the card through setData.
 */
package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.HeadToHeadDescriptor;

import elreno.util.LocalizedStringUtil;

public class HeadToHeadView extends DescribedView<HeadToHeadDescriptor> {

    private HeadToHeadCardView mHeadToHeadCardView;
    private HeadToHeadDescriptor mDescriptor;
    private TextView mWidgetName;

    public HeadToHeadView(Context context) {
        this(context, null);
    }

    public HeadToHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadToHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);

        getLayoutInflater().inflate(R.layout.head_to_head_view, this);

        mWidgetName = findViewById(R.id.widgetName);

        mHeadToHeadCardView = findViewById(R.id.headToHeadCardView);
    }

    @Override
    public void init(HeadToHeadDescriptor data) {
        // Equal data is ignored, so repeated binds with the same descriptor do no work.
        if (mDescriptor != null && mDescriptor.equals(data)) {
            return;
        }

        // Stored before the null check, so a null bind still replaces the previous descriptor.
        mDescriptor = data;
        if (mDescriptor == null || mDescriptor.headToHead == null) {
            hideDescribedView();
            return;
        }

        showDescribedView();

        // The title is shown only for a non-empty name. Otherwise its text is also reset, so no
        // earlier title lingers while hidden.
        if (mDescriptor.name != null && mDescriptor.name.size() > 0) {
            mWidgetName.setText(LocalizedStringUtil.getString(mDescriptor.name));
            mWidgetName.setVisibility(View.VISIBLE);
        } else {
            mWidgetName.setText(null);
            mWidgetName.setVisibility(View.GONE);
        }

        // Guarded because findViewById returns null when the inflated layout has no view with that
        // id.
        if(mHeadToHeadCardView != null) {
            mHeadToHeadCardView.setData(mDescriptor);
        }
    }
}
