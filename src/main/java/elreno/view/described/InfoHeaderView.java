/*
 * Shows a header made of an optional logo, a localized name and a localized byline from an
 * InfoHeaderDescriptor. It rebinds only when the descriptor changes and clears the old content
 * before each rebind.
 */
package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.InfoHeaderDescriptor;

import elreno.util.LocalizedStringUtil;
import elreno.view.SimpleAssetImageView;

public class InfoHeaderView extends DescribedView<InfoHeaderDescriptor> {

    private final SimpleAssetImageView mLogo;
    private final TextView mHeaderName;
    private final TextView mHeaderByline;

    private InfoHeaderDescriptor mDescriptor;

    public InfoHeaderView(Context context) {
        this(context, null);
    }

    public InfoHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        getLayoutInflater().inflate(R.layout.info_header_view, this);

        mLogo = findViewById(R.id.infoHeaderTeamLogo);
        mHeaderName = findViewById(R.id.infoHeaderName);
        mHeaderByline = findViewById(R.id.headerByline);
    }

    @Override
    public void init(InfoHeaderDescriptor data) {
        // An equal descriptor returns early, so the logo is not reloaded on repeated binds.
        if (mDescriptor != null && mDescriptor.equals(data)) {
            return;
        }

        mDescriptor = data;
        // Clearing first drops the previous logo, so a descriptor without an image shows none
        // instead of the last one.
        clear();

        if (mDescriptor.image != null) {
            mLogo.loadAsset(mDescriptor.image);
            mLogo.setRetainImage(true);
            mLogo.setVisibility(View.VISIBLE);
        }

        // Name and byline are always set, each converted from its localized form by
        // LocalizedStringUtil.
        mHeaderName.setText(LocalizedStringUtil.getString(mDescriptor.name));
        mHeaderByline.setText(LocalizedStringUtil.getString(mDescriptor.byLine));
    }

    /**
     * Empties the logo drawable and both texts; it leaves the logo's visibility as it is.
     */
    private void clear() {
        mLogo.clearImageDrawable();

        mHeaderName.setText(null);
        mHeaderByline.setText(null);
    }
}
