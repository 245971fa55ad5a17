/*
 * Header for a non-stat event showing a hero image, the event name and its date. clear throws away
 * the whole child layout and inflates it again, then re-finds the three views. The constructor
 * uses this to build the initial layout, and init uses it before switching away from a previous
 * descriptor.
 */
package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.StatEventCardDescriptor;

import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.SimpleAssetImageView;

public class NonStatsEventHeader extends DescribedView<StatEventCardDescriptor> {

    private TextView mEventDate;
    private TextView mEventName;
    private SimpleAssetImageView mHeroImage;
    private StatEventCardDescriptor mDescriptor;

    public NonStatsEventHeader(Context context) {
        this(context, null);
    }

    public NonStatsEventHeader(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NonStatsEventHeader(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);

        // Builds the layout; the view fields are null until this runs.
        clear();
    }

    @Override
    public void init(final StatEventCardDescriptor descriptor) {
        // An equal descriptor is ignored, so the image is not reloaded.
        if ((mDescriptor != null) && mDescriptor.equals(descriptor)) {
            return;
        }
        // Re-inflating drops the previous image and texts before new data is bound. The first
        // descriptor skips this because the constructor already inflated.
        if (mDescriptor != null) {
            clear();
        }
        mDescriptor = descriptor;

        // A null descriptor leaves the freshly cleared, empty layout.
        if (mDescriptor != null) {
            mHeroImage.loadAsset(mDescriptor.image, false);
            mHeroImage.setRetainImage(true);
            mEventName.setText(LocalizedStringUtil.getString(mDescriptor.title));
            mEventDate.setText(ViewDescriptorUtils.generateDateTimeStringFromWrapper(this.getContext(), mDescriptor.date));
        }
    }

    private void clear() {
        this.removeAllViews();

        getLayoutInflater().inflate(R.layout.non_stats_event_header, this);

        mEventDate = findViewById(R.id.eventDateText);
        mEventName = findViewById(R.id.eventHeaderText);
        mHeroImage = findViewById(R.id.nonstatsHeroImage);

    }
}
