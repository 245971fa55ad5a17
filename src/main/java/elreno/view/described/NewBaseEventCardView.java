/*
 * Base class for schedule event cards. Each card inflates a layout chosen by its subclass and
 * fills in shared event details: a tickets button, an event time or period and clock line, and a
 * live marker. initialize first calls clear to reset reused views. It then builds the card's
 * navigation listener, computes the time text, and shows or hides each detail view. onCardClicked
 * later runs the stored listener. Subclasses extend initialize and clear, calling super first, and
 * supply the layout through getLayoutResource.
 */
package elreno.view.described;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrera.fan360.EventStatus;
import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.BaseScheduleEntryDescriptor;

import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.googleCard.ElrenoCardView;

public abstract class NewBaseEventCardView extends ElrenoCardView<BaseScheduleEntryDescriptor> {
    private Button mTicketsBtn;
    private TextView mEventTime;
    private View mLive;

    /**
     * Navigation built from the descriptor in initialize. It stays null when the descriptor has no
     * valid navigation, so card clicks then do nothing.
     */
    private View.OnClickListener mOnClickListener;

    private View mEventDetailContainer;

    @Override
    protected boolean isValidObject(BaseScheduleEntryDescriptor object) {
        return object != null;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    public NewBaseEventCardView(Context context) {
        this(context, null);
    }

    public NewBaseEventCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewBaseEventCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // getLayoutResource runs during construction, before subclass fields are assigned, so
        // overrides must return a constant. A value of 0 skips inflation.
        final int layoutResourceId = getLayoutResource();
        if (layoutResourceId != 0) {
            inflate(context, layoutResourceId, this);

        }

        mTicketsBtn = findViewById(R.id.eventTickets);
        mEventTime = findViewById(R.id.eventTime);
        mEventDetailContainer = findViewById(R.id.eventDetailContainer);
        mLive = findViewById(R.id.liveText);
    }

    protected String getEventTimeText() {
        String eventTime = "";
        BaseScheduleEntryDescriptor data = getData();

        if (null != data) {
            // For live or finished events the text is the period and clock joined by a newline.
            // For example, period "2nd" and clock "5:32" give "2nd\n5:32", a missing period gives
            // just "5:32", and both empty give "".
            if (data.live || EventStatus.POST_GAME.equals(data.status)) {
                if (!TextUtils.isEmpty(data.period)) {
                    eventTime = data.period;
                }

                if (!TextUtils.isEmpty(data.clock)) {
                    if (!eventTime.isEmpty()) {
                        eventTime += "\n";
                    }

                    eventTime += data.clock;
                }
            } else {
                // Other events show the formatted start time, or the TBA string when no time is
                // set. A null descriptor yields "".
                if (null != data.time) {
                    eventTime = ViewDescriptorUtils.generateDateTimeStringFromWrapper(getContext(), data.time);
                } else {
                    eventTime = getResources().getString(R.string.event_tba);
                }
            }
        }

        return eventTime;
    }

    @Override
    protected void initialize() {
        clear();

        BaseScheduleEntryDescriptor data = getData();

        if (ViewDescriptorUtils.isValidNavigation(data)) {
            mOnClickListener = ViewDescriptorUtils.generateNavigation(getContext(), data);
        }

        final String eventTime = getEventTimeText();

        // Tickets appear only when a link exists and also passes the navigation check.
        final boolean showTickets =
                data.ticketsLink != null && ViewDescriptorUtils.isValidNavigation(data.ticketsLink);

        // When there are no tickets, no time text, and the event is not live, the whole detail
        // container is hidden instead.
        if (showTickets || !TextUtils.isEmpty(eventTime) || data.live) {
            if (showTickets) {
                mTicketsBtn.setVisibility(View.VISIBLE);
                mTicketsBtn.setText(LocalizedStringUtil.getString(data.ticketsLink.name));
                mTicketsBtn.setOnClickListener(ViewDescriptorUtils.generateNavigation(getContext(), data.ticketsLink));
            }

            if (TextUtils.isEmpty(eventTime)) {
                mEventTime.setVisibility(View.GONE);
            }

            mEventTime.setText(eventTime);

            // findViewById returns null when the inflated layout has no liveText view, so the live
            // marker is optional.
            if (null != mLive) {
                if (data.live) {
                    mLive.setVisibility(View.VISIBLE);
                } else {
                    mLive.setVisibility(View.GONE);
                }
            }

        } else {
            mEventDetailContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Restores default visibility and empties the text and click listener, so a reused card does
     * not keep the previous event's tickets or click target.
     */
    protected void clear() {
        mTicketsBtn.setText("");
        mOnClickListener = null;
        mTicketsBtn.setVisibility(View.GONE);
        mEventTime.setVisibility(View.VISIBLE);
        mEventDetailContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean shouldUpdate(BaseScheduleEntryDescriptor oldData, BaseScheduleEntryDescriptor newData) {
        // Rebinds only when the descriptors differ by equals. oldData is dereferenced here, so it
        // must not be null.
        return !oldData.equals(newData);
    }

    protected abstract int getLayoutResource();

    @Override
    public void onCardClicked() {
        if (null != mOnClickListener) {
            mOnClickListener.onClick(this);
        }
    }
}
