/*
 * Builds a stat-page header from a StatEventCardDescriptor. On the first init it inflates a
 * background layout, loads the descriptor's image into it and adds it once. When the descriptor
 * has a versus section, it forwards the descriptor to a StatEventStatusView found anywhere under
 * this header. A descriptor equal to the last one bound is ignored.
 */
package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.StatEventCardDescriptor;

import elreno.view.SimpleAssetImageView;

/**
 * Event header view to be used on detail stat pages.
 */
public class StatsEventHeader extends DescribedView<StatEventCardDescriptor> {
    private StatEventCardDescriptor mDescriptor;

    public StatsEventHeader(final Context context) {
        this(context, null);
    }

    public StatsEventHeader(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatsEventHeader(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void init(final StatEventCardDescriptor statEventDescriptor) {
        // equals decides "same descriptor", so rebinding an equal instance does nothing.
        if (mDescriptor == null || !mDescriptor.equals(statEventDescriptor)) {
            // The background image comes only from the first descriptor; later descriptors never
            // reload it.
            if (mDescriptor == null) {
                View backgroundViewGroup = getLayoutInflater()
                        .inflate(R.layout.default_hero_background, this, false);

                SimpleAssetImageView heroBackgroundImage = (SimpleAssetImageView) backgroundViewGroup.
                        findViewById(R.id.heroBackgroundImage);
                heroBackgroundImage.loadAsset(statEventDescriptor.image);
                heroBackgroundImage.setRetainImage(true);

                addView(backgroundViewGroup);
            }

            if (statEventDescriptor.versus != null) {
                StatEventStatusView statEventStatusView
                        = findViewById(R.id.statEventStatusViewContainer);
                // If no status view with this id is under the header, the versus data is simply
                // not shown.
                if (statEventStatusView != null) {
                    statEventStatusView.setData(statEventDescriptor);
                }
            }

            // Recorded with or without a versus section, so the background is added only once.
            mDescriptor = statEventDescriptor;
        }
    }
}
