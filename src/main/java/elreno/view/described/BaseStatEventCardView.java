/*
 * Adds sport-type and description text to the event card. The text is filled after the base
 * initialization, from the schedule-entry descriptor returned by getData. Both views are shown
 * only for non-empty text, and clear hides them again.
 */
package elreno.view.described;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.BaseScheduleEntryDescriptor;

public abstract class BaseStatEventCardView extends NewBaseEventCardView
{
    private TextView mSportType;
    private TextView mEventDescription;

    public BaseStatEventCardView(Context context)
    {
        this(context, null);
    }

    public BaseStatEventCardView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BaseStatEventCardView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        mSportType = findViewById(R.id.eventSport);
        mEventDescription = findViewById(R.id.eventDescription);
    }

    @Override
    protected void initialize()
    {
        super.initialize();
        BaseScheduleEntryDescriptor statsGameEventCardDescriptor = getData();

        // The text is set even when empty, so stale values are overwritten; only visibility
        // depends on emptiness.
        mSportType.setText(statsGameEventCardDescriptor.sportType);
        if(!TextUtils.isEmpty(statsGameEventCardDescriptor.sportType))
        {
            mSportType.setVisibility(VISIBLE);
        }

        mEventDescription.setText(statsGameEventCardDescriptor.description);
        if(!TextUtils.isEmpty(statsGameEventCardDescriptor.description))
        {
            mEventDescription.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void clear()
    {
        // Hiding both here lets initialize show them only when needed, so an empty value never
        // leaves an earlier view visible.
        super.clear();
        mSportType.setVisibility(GONE);
        mEventDescription.setVisibility(GONE);
    }
}
