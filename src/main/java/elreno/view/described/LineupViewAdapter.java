/*
 * Turns a list of PlayerDescriptor items into LineupEntryView rows for an adapter-backed list,
 * each showing a player image and the number and name as text. A row with a valid link sends an
 * analytics event and then navigates when tapped. getView reuses the recycled view where it can,
 * and LineupEntryView reports its bound descriptor through getTag so the adapter can tell whether
 * a recycled row already shows the same player.
 */
package elreno.view.described;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.PlayerDescriptor;

import java.util.List;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.util.ViewDescriptorUtils;
import elreno.view.GenericCircleAssetImageView;

public class LineupViewAdapter extends ArrayAdapter<PlayerDescriptor> {

    public LineupViewAdapter(Context context, List<PlayerDescriptor> objects) {
        // The resource id is 0 because getView builds every row itself and never inflates an
        // adapter layout.
        super(context, 0, objects);
    }

    @Override
    public LineupEntryView getView(int position, View convertView, ViewGroup parent) {
        PlayerDescriptor item = getItem(position);

        PlayerDescriptor currentTag = null;
        if (convertView != null) {
            Object tag = convertView.getTag();
            // For a LineupEntryView this tag is its bound descriptor, or null before its first
            // setData.
            if (tag != null && tag instanceof PlayerDescriptor) {
                currentTag = (PlayerDescriptor) tag;
            }
        }
        LineupEntryView view;
        if (convertView == null) {
            view = new LineupEntryView(getContext());
        } else if (currentTag != null && currentTag.equals(item)) {
            view = (LineupEntryView) convertView;
        } else if (convertView instanceof LineupEntryView) {
            view = (LineupEntryView) convertView;
            view.clear();
        } else {
            view = new LineupEntryView(getContext());
        }

        // On the equal-tag path setData finds the same descriptor and changes nothing.
        view.setData(item);
        return view;
    }

    public static class LineupEntryView extends LinearLayout {

        private TextView playerInfo;
        private GenericCircleAssetImageView playerImage;

        private PlayerDescriptor mPlayerDescriptor;

        public LineupEntryView(Context context) {
            this(context, null);
        }

        public LineupEntryView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public LineupEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            setOrientation(VERTICAL);

            final LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.lineup_view_entry, this);

            playerImage = findViewById(R.id.playerImage);
            playerImage.setDefaultImage(R.drawable.profile_avatar_large);
            playerImage.setRetainImage(true);

            playerInfo = findViewById(R.id.playerInfo);
        }

        /**
         * Resets text, image and click listener, so a row rebound to a player without a valid link
         * keeps no earlier navigation; the stored descriptor is not reset.
         */
        public void clear() {
            playerInfo.setText(null);
            playerImage.clearImageDrawable();
            setOnClickListener(null);
        }

        @SuppressLint("SetTextI18n")
        public void setData(final PlayerDescriptor descriptor) {
            // An equal descriptor leaves the row untouched; descriptor must be non-null, as its
            // fields are read below.
            if (mPlayerDescriptor == null || !mPlayerDescriptor.equals(descriptor)) {
                mPlayerDescriptor = descriptor;

                playerImage.loadAsset(descriptor.image);
                // Plain string concatenation: number 7 with a null name shows "7 null".
                playerInfo.setText(descriptor.number + " " + descriptor.name);

                // No listener is set without a valid link, so a reused row relies on clear having
                // removed the previous one.
                if (ViewDescriptorUtils.isValidNavigation(descriptor.link)) {
                    final OnClickListener link = ViewDescriptorUtils.generateNavigation(getContext(), descriptor.link);
                    // The analytics event is sent first, then the tap is handed to the generated
                    // navigation listener.
                    setOnClickListener(v -> {
                        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_lineup_view_player_tap, ElrenoGACategory.STATS, descriptor.name);
                        link.onClick(v);
                    });
                }
            }
        }

        @Override
        public PlayerDescriptor getTag() {
            return mPlayerDescriptor;
        }
    }
}
