/*
 * Renders a titled list of event cards from an EventListDescriptor: a header with the localized
 * name, an optional link, and one child card per usable event. init does nothing when it receives
 * a descriptor equal to the last one. Otherwise it rebuilds the container from scratch and chooses
 * each card's class from the event's eventType.
 */
package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.EventDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.EventListDescriptor;

import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.googleCard.ElrenoCardView;

public class EventList extends DescribedView<EventListDescriptor> {

    private LinearLayout mContainer;
    private TextView mHeader;
    private TextView mLink;

    private EventListDescriptor mDescriptor;

    public EventList(Context context) {
        this(context, null);
    }

    public EventList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view itself, so the ids below resolve against its own
        // children.
        getLayoutInflater().inflate(R.layout.default_event_list, this);
        mHeader = findViewById(R.id.nonstatEventListHeader);
        mLink = findViewById(R.id.nonstatEventListSeeAll);
        mContainer = findViewById(R.id.nonstatEventListContainer);
        setOrientation(VERTICAL);
    }

    @Override
    public void init(EventListDescriptor eventList) {
        // Passing equal content again keeps the existing child cards and the link listener
        // untouched.
        if (mDescriptor != null && mDescriptor.equals(eventList)) {
            return;
        }
        mDescriptor = eventList;

        mHeader.setText(LocalizedStringUtil.getString(mDescriptor.name));
        // The link is shown only when it is present and navigable. Otherwise it is hidden with
        // GONE, so it takes no space.
        if (mDescriptor.link != null && ViewDescriptorUtils.isValidNavigation(eventList.link)) {
            mLink.setVisibility(View.VISIBLE);
            mLink.setText(LocalizedStringUtil.getString(eventList.link.name));
            mLink.setOnClickListener(ViewDescriptorUtils.generateNavigation(getContext(), eventList.link));
        } else {
            mLink.setVisibility(View.GONE);
        }

        // Clearing first stops repeated init calls from appending duplicate cards.
        mContainer.removeAllViews();

        for (int i = 0; i < mDescriptor.events.size(); i++) {
            EventDescriptor event = mDescriptor.events.get(i);
            // Null events, events without a type, and events whose hasValidData is false are
            // skipped, so the container can hold fewer cards than mDescriptor.events.
            // NONSTAT_EVENT maps to EventListNonStatsView and STAT_EVENT maps to
            // EventListStatsView.
            if (event != null && event.eventType != null && event.hasValidData()) {
                ElrenoCardView<EventDescriptor> view = null;
                switch (event.eventType) {
                    case NONSTAT_EVENT:
                        view = new EventListNonStatsView(getContext());
                        break;
                    case STAT_EVENT:
                        view = new EventListStatsView(getContext());
                        break;
                }

                view.setData(event);
                mContainer.addView(view);
            }
        }
    }
}
