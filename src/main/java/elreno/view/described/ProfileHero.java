/*
 * Renders a profile header made of a background image with an optional background color, a
 * circular person image, the person's name and an optional row of check-in stats. init applies a
 * descriptor only when it differs from the one already shown. It first resets the name and hides
 * the stats card, then fills each part from the descriptor. Tapping the person image opens
 * ProfileImagePickerActivity. The nested CheckInStatView shows one title and value pair, and can
 * drop its background when it is the last cell.
 */
package elreno.view.described;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.ProfileHeroDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.checkIn.CheckInStat;

import java.util.List;

import elreno.util.ColorUtil;
import elreno.util.LocalizedStringUtil;
import elreno.view.GenericCircleAssetImageView;
import elreno.view.aspectRatio.AspectRatioImageView;

public class ProfileHero extends DescribedView<ProfileHeroDescriptor> {

    private AspectRatioImageView mBackgroundImage;
    private GenericCircleAssetImageView mPersonImage;
    private TextView mPersonName;
    /**
     * Card that holds the stats row; clear() hides it, and it is shown again only when the
     * descriptor has at least one stat.
     */
    private final CardView mCheckInStatsContainer;

    /**
     * Descriptor currently shown; init compares against it with equals, so rebinding the same data
     * does no work.
     */
    private ProfileHeroDescriptor mDescriptor;

    public ProfileHero(final Context context) {
        this(context, null);
    }

    public ProfileHero(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileHero(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        getLayoutInflater().inflate(R.layout.default_profile_hero, this);

        mBackgroundImage = this.findViewById(R.id.profileHeroBackground);
        mBackgroundImage.setRetainImage(true);

        mPersonImage = this.findViewById(R.id.profileHeroImage);
        mPersonImage.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stats_core_player_image_border));
        mPersonImage.setDefaultImage(R.drawable.profile_placeholder);
        mPersonImage.setRetainImage(true);
        mPersonImage.setBackgroundColor(getResources().getColor(R.color.grey));
        // Starts the picker activity from this view's context without asking for a result, so the
        // picker carries out the upload on its own.
        mPersonImage.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), ProfileImagePickerActivity.class);
            getContext().startActivity(intent);
        });

        mPersonName = this.findViewById(R.id.profileHeroName);
        mCheckInStatsContainer = this.findViewById(R.id.checkInStatsContainer);

        this.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Precondition: descriptor and its person are non-null, since both are dereferenced once the
     * equality check passes. A descriptor equal to the current one returns at once and leaves
     * images and text as they are.
     */
    public void init(ProfileHeroDescriptor descriptor) {
        if (mDescriptor == null || !mDescriptor.equals(descriptor)) {
            mDescriptor = descriptor;

            clear();

            // Integer.MIN_VALUE marks no color. It stays so when hexColor is null or empty, and
            // the background color is set only when the value differs from it; otherwise the color
            // already on the view is kept.
            int imageBackgroundColor = Integer.MIN_VALUE;
            if (!TextUtils.isEmpty(mDescriptor.hexColor)) {
                imageBackgroundColor = ColorUtil.getColorFromHexString(mDescriptor.hexColor);
            }
            if (imageBackgroundColor != Integer.MIN_VALUE) {
                mBackgroundImage.setBackgroundColor(imageBackgroundColor);
            }

            // Without a descriptor image the background image is not reloaded and keeps what it
            // showed before.
            if (mDescriptor.image != null) {
                mBackgroundImage.loadAsset(mDescriptor.image);
            }

            //Load image
            mPersonImage.loadAsset(mDescriptor.person.image);

            //Load name
            mPersonName.setText(LocalizedStringUtil.getString(mDescriptor.person.name));

            // A null or empty stats list leaves the card hidden, as clear() left it.
            if (mDescriptor.checkInStats != null && !mDescriptor.checkInStats.isEmpty()) {
                populateCheckInStats(mDescriptor.checkInStats);
            }
        }
    }

    /**
     * Rebuilds the stats row from scratch: old children are removed, then one horizontal
     * LinearLayout receives a CheckInStatView for each stat in list order.
     */
    private void populateCheckInStats(List<CheckInStat> checkinStats) {
        mCheckInStatsContainer.setVisibility(VISIBLE);
        mCheckInStatsContainer.removeAllViews();

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(HORIZONTAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mCheckInStatsContainer.addView(linearLayout);

        for (CheckInStat checkInStat : checkinStats) {
            CheckInStatView checkInStatView = new CheckInStatView(getContext());
            checkInStatView.setCheckInStat(checkInStat);
            // The last stat is found by its index; for example, with three stats the one at index
            // 2 gets setLast(true).
            boolean atEnd = checkinStats.indexOf(checkInStat) == checkinStats.size() - 1;
            checkInStatView.setLast(atEnd);
            // A width of 0 with weight 1 splits the row equally, so three stats each take a third
            // of the width.
            checkInStatView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
            linearLayout.addView(checkInStatView);
        }
    }

    /**
     * Resets only the name text and the stats card. The images and background color are replaced
     * by the later init steps only when the descriptor supplies them.
     */
    private void clear() {
        mPersonName.setText(null);
        mCheckInStatsContainer.setVisibility(GONE);
    }


    /**
     * One stat cell, inflated from default_check_in_stat_view, that shows a stat's title and value
     * text.
     */
    private static class CheckInStatView extends FrameLayout {

        private final TextView title;
        private final TextView value;

        public CheckInStatView(final Context context) {
            this(context, null);
        }

        public CheckInStatView(final Context context, final AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public CheckInStatView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
            super(context, attrs, defStyleAttr);

            LayoutInflater.from(context).inflate(R.layout.default_check_in_stat_view, this);

            title = findViewById(R.id.title);
            value = findViewById(R.id.value);
        }

        public void setCheckInStat(CheckInStat checkInStat) {
            title.setText(checkInStat.title);
            value.setText(checkInStat.value);
        }

        /**
         * Only true has an effect: the inner checkInStatView loses its background drawable. False
         * never restores it, and each cell here is created fresh for a single bind.
         */
        public void setLast(boolean last) {
            if (last) {
                View checkInStatView = findViewById(R.id.checkInStatView);
                if (checkInStatView != null) {
                    checkInStatView.setBackground(null);
                }
            }
        }
    }
}
