/*
 * Vertical section with an optional header, an optional "full schedule" link and a horizontal
 * RecyclerView of event cards. init skips a descriptor equal to the current one. It hides the
 * section when the descriptor or its event list is null. Otherwise it resets the texts and fills
 * them, then creates the list adapter once or refills the existing one.
 */
package elreno.view.described;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.NonStatEventListSummaryDescriptor;

import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;

public class NonStatEventListView extends DescribedView<NonStatEventListSummaryDescriptor> {

    private TextView mHeader;
    private TextView mFullSchedule;
    private RecyclerView mEventList;

    private NonStatEventListSummaryDescriptor mDescriptor;

    public NonStatEventListView(Context context) {
        this(context, null);
    }

    public NonStatEventListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NonStatEventListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        getLayoutInflater().inflate(R.layout.non_stat_event_list_view, this);
        mHeader = findViewById(R.id.nonStatEventListHeaderName);
        mFullSchedule = findViewById(R.id.nonStatEventListFullSchedule);
        mEventList = findViewById(R.id.nonStatEventsListContainer);
        // Horizontal, non-reversed layout, so events scroll left to right.
        mEventList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        setOrientation(VERTICAL);
    }

    @Override
    public void init(NonStatEventListSummaryDescriptor descriptor) {
        // An equal descriptor is ignored; a null one is stored, so the next non-null descriptor
        // always passes this check.
        if (mDescriptor == null || !mDescriptor.equals(descriptor)) {
            mDescriptor = descriptor;
            if (mDescriptor != null && mDescriptor.events != null) {
                clear();
                showDescribedView();
                // Unlike the link, the header is collapsed with GONE when the name is null or
                // empty.
                if (mDescriptor.name != null && !mDescriptor.name.isEmpty()) {
                    mHeader.setVisibility(View.VISIBLE);
                    mHeader.setText(LocalizedStringUtil.getString(mDescriptor.name));
                } else {
                    mHeader.setVisibility(View.GONE);
                }
                if (mDescriptor.link != null && ViewDescriptorUtils.isValidNavigation(mDescriptor.link)) {
                    mFullSchedule.setVisibility(View.VISIBLE);
                    mFullSchedule.setText(LocalizedStringUtil.getString(mDescriptor.link.name));
                    mFullSchedule.setOnClickListener(ViewDescriptorUtils.generateNavigation(getContext(), mDescriptor.link));
                } else {
                    mFullSchedule.setVisibility(View.GONE);
                }
                // The first valid descriptor creates the adapter. Later ones clear and refill it
                // in place, then notify so the existing list redraws.
                if (mEventList.getAdapter() == null) {
                    mEventList.setAdapter(new NonStatEventListAdapter(mDescriptor.events));
                } else {
                    NonStatEventListAdapter adapter = (NonStatEventListAdapter) mEventList.getAdapter();
                    adapter.clear();
                    adapter.addAll(mDescriptor.events);
                    adapter.notifyDataSetChanged();
                }
            } else {
                hideDescribedView();
            }
        }
    }

    /**
     * Resets only the header and link; the list contents are replaced through the adapter.
     */
    private void clear() {
        mHeader.setText(null);
        mFullSchedule.setText(null);
        mFullSchedule.setOnClickListener(null);
    }
}
