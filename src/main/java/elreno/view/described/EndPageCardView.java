/*
 * Shows one clickable card whose text is the localized name of a button descriptor and whose tap
 * runs the navigation built from that descriptor. The constructor inflates the layout and keeps
 * the text view. initialize fills the text from getData and stores a click listener when the
 * navigation is valid. onCardClicked invokes that listener if one was stored.
 */
package elreno.view.described;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.ButtonDescriptor;

import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.googleCard.ElrenoCardView;

public class EndPageCardView extends ElrenoCardView<ButtonDescriptor> {

    private TextView mText;
    private View.OnClickListener mOnClickListener;

    public EndPageCardView(Context context) {
        this(context, null);
    }

    public EndPageCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EndPageCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.end_page_card_view, this);
        mText = findViewById(R.id.endPageText);
    }

    @Override
    protected boolean shouldUpdate(ButtonDescriptor old, ButtonDescriptor updated) {
        // A null previous descriptor counts as a change, so the first data set is reported as an
        // update. After that, only a descriptor that differs by equals is reported.
        return old == null || !old.equals(updated);
    }

    @Override
    protected void initialize() {
        ButtonDescriptor descriptor = getData();
        mText.setText(LocalizedStringUtil.getString(descriptor.name));

        if (ViewDescriptorUtils.isValidNavigation(getData())) {
            // The listener is only ever assigned here and never reset to null, so a listener from
            // an earlier descriptor stays in place when the new one's navigation is invalid.
            mOnClickListener = ViewDescriptorUtils.generateNavigation(getContext(), descriptor);
        }

    }

    @Override
    protected boolean isValidObject(ButtonDescriptor virtualGameCardDescriptor) {
        // A descriptor is accepted only when its navigation is valid and its name resolves to a
        // non-empty localized string. For example, a valid link whose name resolves to "" is
        // rejected.
        return ViewDescriptorUtils.isValidNavigation(virtualGameCardDescriptor) && !TextUtils.isEmpty(LocalizedStringUtil.getString(virtualGameCardDescriptor.name));
    }

    @Override
    public void onCardClicked() {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(this);
        }
    }

    @Override
    public boolean isClickable() {
        return true;
    }
}
