/*
 * Event card for an event without stats, built on BaseEventCardView with its own layout.
 * initialize fills a title and an optional date, but only when the base update() reports success.
 * clear first runs the base clear and then empties both texts. Validity also requires a title and
 * an image.
 */
package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.NonStatEventCardDescriptor;

import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;

public class NonStatEventCardView extends BaseEventCardView<NonStatEventCardDescriptor> {

    private TextView mEventTitle, mEventDate;

    public NonStatEventCardView(Context context) {
        this(context, null);
    }

    public NonStatEventCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NonStatEventCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mEventTitle = findViewById(R.id.featuredEventCardTitle);
        mEventDate = findViewById(R.id.featuredEventDateText);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.non_stat_event_card_view;
    }

    @Override
    protected void initialize() {
        // Stops here when the base update declines, so neither text is touched.
        if(!super.update()){
            return;
        }
        NonStatEventCardDescriptor data = getData();
        mEventTitle.setText(LocalizedStringUtil.getString(data.title));
        // With no date the date row is collapsed with GONE so it takes no space.
        if (data.date != null) {
            mEventDate.setText(ViewDescriptorUtils.generateDateTimeStringFromWrapper(this.getContext(), data.date));
            mEventDate.setVisibility(VISIBLE);
        }else{
            mEventDate.setVisibility(GONE);
        }
    }

    @Override
    protected void clear() {
        super.clear();
        mEventTitle.setText(null);
        mEventDate.setText(null);
    }

    @Override
    protected boolean isValidObject(NonStatEventCardDescriptor data) {
        // Adds the title and image requirements on top of whatever the base class checks.
        return super.isValidObject(data) && data.title != null && data.image != null;
    }
}
