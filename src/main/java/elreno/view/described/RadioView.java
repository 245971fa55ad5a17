/*
 * Shows a radio block: an optional localized header and a RadioCardView built from the
 * descriptor's broadcast. init rebuilds only when the descriptor changes, or when the
 * fine-location permission differs from the state recorded at the last build. Each rebuild
 * replaces the card with a new instance.
 */
package elreno.view.described;

import android.Manifest;
import android.content.Context;
import android.support.v4.content.PermissionChecker;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.RadioDescriptor;

import elreno.module.media.view.RadioCardView;
import elreno.util.LocalizedStringUtil;

public class RadioView extends DescribedView<RadioDescriptor> {

    private RadioCardView mRadioCard;
    private RadioDescriptor mDescriptor;
    /**
     * Permission state at the last build. It is null until the first build, so the first init is
     * decided by the descriptor check alone.
     */
    private Boolean mPermissionChecker = null;

    public RadioView(final Context context) {
        this(context, null);
    }

    public RadioView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        getLayoutInflater().inflate(R.layout.default_radio_view, this);

        setOrientation(LinearLayout.VERTICAL);
    }

    public void init(RadioDescriptor descriptor) {
        // Re-initialize also when the location permission state has changed
        boolean hasLocationPermission =
                PermissionChecker.checkSelfPermission(getContext(),
                                                  Manifest.permission.ACCESS_FINE_LOCATION) ==
                  PermissionChecker.PERMISSION_GRANTED;

        // Example: a first init with the permission denied records false; once the user grants it,
        // an init with an equal descriptor sees true != false and rebuilds.
        if (mDescriptor == null ||
            !mDescriptor.equals(descriptor) ||
            ((mPermissionChecker != null) && (mPermissionChecker != hasLocationPermission))) {
            mDescriptor = descriptor;
            mPermissionChecker = hasLocationPermission;

            TextView header = findViewById(R.id.radioHeader);

            // The header is shown only when name has at least one entry.
            if (mDescriptor.name != null && mDescriptor.name.size() > 0) {
                header.setText(LocalizedStringUtil.getString(mDescriptor.name));
                header.setVisibility(VISIBLE);
            }
            else {
                header.setVisibility(GONE);
            }


            // The old card is removed rather than updated, so the new card is added at the end of
            // this vertical layout.
            if (mRadioCard != null) {
                removeView(mRadioCard);
            }

            mRadioCard = new RadioCardView(getContext());
            mRadioCard.setData(mDescriptor.broadcast);
            addView(mRadioCard);
        }
    }
}
