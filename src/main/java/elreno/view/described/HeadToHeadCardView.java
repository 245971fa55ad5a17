/*
 * Renders a head-to-head scorecard. It shows a header with two team logos and an optional versus
 * label, an optional "see all" navigation link, and one score row for each valid entry of the
 * descriptor's headToHead list. The card overrides three hooks of ElrenoCardView. shouldUpdate and
 * isValidObject decide from the descriptors alone, and initialize reads getData() to fill the
 * inflated views. Each row is a private HeadToHeadScoreRow built fresh on every initialize, so the
 * scores container holds only rows built from the latest descriptor.
 */
package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.HeadToHeadDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.HeadToHeadTeamMetadata;
import com.melrera.elreno.fan360.config.viewDescriptor.HeadToHeadVersusMetadata;
import com.melrera.elreno.fan360.config.viewDescriptor.TeamMetadata;
import com.melrera.elreno.fan360.config.viewDescriptor.VersusMetadata;

import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.SimpleAssetImageView;
import elreno.view.googleCard.ElrenoCardView;

public class HeadToHeadCardView extends ElrenoCardView<HeadToHeadDescriptor> {

    private SimpleAssetImageView mLeftTeamLogo;
    private SimpleAssetImageView mRightTeamLogo;
    private LinearLayout mScoresContainer;
    private TextView mSeeAll;
    private TextView mVsAtText;

    public HeadToHeadCardView(Context context) {
        this(context, null);
    }

    public HeadToHeadCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadToHeadCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.head_to_head_scorecard_view, this);

        // The logos and the versus label are looked up inside headerRow rather than the whole
        // card, so their ids resolve within that row.
        LinearLayout headerRow = findViewById(R.id.headerRow);
        mLeftTeamLogo = headerRow.findViewById(R.id.headToHeadLeftTeamLogo);
        mVsAtText = headerRow.findViewById(R.id.vsAtDisplay);
        mRightTeamLogo = headerRow.findViewById(R.id.headToHeadRightTeamLogo);

        mScoresContainer = findViewById(R.id.headToHeadScoresViewContainer);
        mSeeAll = findViewById(R.id.seeAllTextView);
    }

    @Override
    protected boolean shouldUpdate(HeadToHeadDescriptor oldData, HeadToHeadDescriptor newData) {
        // A first load with no previous data always counts as a change. Otherwise descriptor
        // equality decides, so an equal descriptor skips the rebuild.
        return oldData == null || !oldData.equals(newData);
    }

    @Override
    protected boolean isValidObject(HeadToHeadDescriptor data) {
        // Rejects null data and a missing or empty headToHead list, so a descriptor with a versus
        // header but no score rows is not valid.
        return data != null && data.headToHead != null && !data.headToHead.isEmpty();
    }

    @Override
    protected void initialize() {
        HeadToHeadDescriptor descriptor = getData();

        VersusMetadata versus = descriptor.versus;
        // Each logo is either loaded and retained or explicitly cleared, so a card reused for a
        // team without an icon does not keep showing the previous logo.
        if(versus.leftTeam.icon != null) {
            mLeftTeamLogo.loadAsset(versus.leftTeam.icon);
            mLeftTeamLogo.setRetainImage(true);
        } else {
            mLeftTeamLogo.clearImageDrawable();
        }
        if(versus.rightTeam.icon != null) {
            mRightTeamLogo.loadAsset(versus.rightTeam.icon);
            mRightTeamLogo.setRetainImage(true);
        } else {
            mRightTeamLogo.clearImageDrawable();
        }

        // The versus label is set to GONE when display is null or has no entries, so it takes no
        // space in the header row.
        if(versus.display != null && versus.display.size() > 0) {
            mVsAtText.setText(LocalizedStringUtil.getString(versus.display));
            mVsAtText.setVisibility(View.VISIBLE);
        } else {
            mVsAtText.setVisibility(View.GONE);
        }

        // The link is shown only when it is present and accepted by isValidNavigation. Its text
        // comes from the link name, and its click listener is built by generateNavigation for this
        // context.
        if(descriptor.link != null && ViewDescriptorUtils.isValidNavigation(descriptor.link)) {
            mSeeAll.setVisibility(View.VISIBLE);
            mSeeAll.setText(LocalizedStringUtil.getString(descriptor.link.name));
            mSeeAll.setOnClickListener(ViewDescriptorUtils.generateNavigation(getContext(), descriptor.link));
        } else {
            mSeeAll.setVisibility(View.GONE);
        }

        // Clearing first is required because the loop below appends rows; without it, each update
        // would stack new rows under the old ones.
        mScoresContainer.removeAllViews();
        for(HeadToHeadVersusMetadata rowData : descriptor.headToHead) {
            // Entries that fail hasValidData are skipped silently, so three entries with one
            // invalid among them yield two rows.
            if(!rowData.hasValidData()) {
                continue;
            }

            HeadToHeadScoreRow scoreRow = new HeadToHeadScoreRow(getContext());
            scoreRow.init(rowData);
            mScoresContainer.addView(scoreRow);
        }
    }

    @Override
    public boolean isClickable() {
        // Reports the card as clickable unconditionally, whatever its data or listeners.
        return true;
    }

    /**
     * One score line inflated from its own row layout: left value and sub-value, a center display
     * text, and right value and sub-value.
     */
    private static class HeadToHeadScoreRow extends LinearLayout {
        private TextView mLeftTeamValue;
        private TextView mLeftTeamSubValue;
        private TextView mCenterTextDisplay;
        private TextView mRightTeamValue;
        private TextView mRightTeamSubValue;

        /**
         * The data last applied by init, kept for the equality check that skips re-binding.
         */
        private HeadToHeadVersusMetadata mDescriptor;

        public HeadToHeadScoreRow(Context context) {
            this(context, null);
        }

        public HeadToHeadScoreRow(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public HeadToHeadScoreRow(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);

            LayoutInflater.from(context).inflate(R.layout.head_to_head_team_scores_row, this);
            mLeftTeamValue = findViewById(R.id.leftTeamValue);
            mLeftTeamSubValue = findViewById(R.id.leftTeamSubValue);
            mCenterTextDisplay = findViewById(R.id.centerTextDisplay);
            mRightTeamValue = findViewById(R.id.rightTeamValue);
            mRightTeamSubValue = findViewById(R.id.rightTeamSubValue);
        }

        private void init(HeadToHeadVersusMetadata data) {
            // Rows are created new for each entry, so on their first call mDescriptor is null and
            // the row is always filled.
            if(mDescriptor != null && mDescriptor.equals(data) ) {
                return;
            }
            // Clearing before binding makes a null team or a null display leave those cells empty
            // instead of holding earlier text.
            clear();
            if(data != null) {
                HeadToHeadTeamMetadata leftTeam = data.leftTeam;
                HeadToHeadTeamMetadata rightTeam = data.rightTeam;

                if(leftTeam != null) {
                    mLeftTeamValue.setText(leftTeam.value);
                    mLeftTeamSubValue.setText(leftTeam.subValue);
                }
                if(rightTeam != null) {
                    mRightTeamValue.setText(rightTeam.value);
                    mRightTeamSubValue.setText(rightTeam.subValue);
                }
                if(data.display != null) {
                    mCenterTextDisplay.setText(LocalizedStringUtil.getString(data.display));
                }
            }
            mDescriptor = data;
        }

        private void clear() {
            mLeftTeamValue.setText(null);
            mLeftTeamSubValue.setText(null);
            mRightTeamValue.setText(null);
            mRightTeamSubValue.setText(null);
            mCenterTextDisplay.setText(null);
        }
    }
}
