/*
 * Sporting event card without team stats, built on the stat card base with its own layout, that
 * adds a title and a host logo. initialize lets the base fill in the shared details, then sets the
 * title and loads data.image into the logo. clear empties the logo image, and validation also
 * requires a non-empty localized title.
 */
package elreno.view.described;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.BaseScheduleEntryDescriptor;

import elreno.util.LocalizedStringUtil;
import elreno.view.SimpleAssetImageView;

public class NewNonStatSportingEventCardView extends BaseStatEventCardView {
    private TextView mEventTitle;
    private SimpleAssetImageView mHostLogo;

    public NewNonStatSportingEventCardView(Context context) {
        this(context, null);
    }

    public NewNonStatSportingEventCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewNonStatSportingEventCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mEventTitle = findViewById(R.id.eventTitle);
        mHostLogo = findViewById(R.id.hostLogo);
        mHostLogo.setRetainImage(true);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.new_non_stat_sporting_card_view;
    }

    @Override
    protected void initialize() {
        super.initialize();
        BaseScheduleEntryDescriptor data = getData();

        mEventTitle.setText(LocalizedStringUtil.getString(data.title));
        mHostLogo.loadAsset(data.image);
    }

    @Override
    protected void clear() {
        // Only the logo image is reset here, because initialize overwrites the title on every
        // bind.
        super.clear();
        mHostLogo.clearImageDrawable();
    }

    @Override
    protected boolean isValidObject(BaseScheduleEntryDescriptor data) {
        // A descriptor that passes the base check but has an empty localized title is rejected.
        return super.isValidObject(data) && !TextUtils.isEmpty(LocalizedStringUtil.getString(data.title));
    }
}
