/*
 * Renders a soccer box-score card from a descriptor. The card has an optional localized title, one
 * SoccerSectionView per section, and, when requested, a see-all row that opens
 * FullBoxScoreActivity. init rebuilds the section container each time the descriptor changes, and
 * hides the whole card when there is no descriptor or no section list.
 */
package elreno.view.described;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadata;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadataType;
import com.melrera.elreno.fan360.config.viewDescriptor.SoccerBoxScoreDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.SoccerBoxScoreSectionDescriptor;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.util.LocalizedStringUtil;

public class SoccerBoxScore extends DescribedView<SoccerBoxScoreDescriptor> {
    /**
     * Last descriptor passed to init. It lets an equal descriptor be skipped, and the see-all
     * click handler reads it at click time, so the handler reflects the latest init call.
     */
    private SoccerBoxScoreDescriptor mDescriptor;

    private final LinearLayout mSectionsContainer;
    private TextView mSeeAllButton;
    private TextView mTitleView;

    public SoccerBoxScore(Context context) {
        this(context, null);
    }

    public SoccerBoxScore(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoccerBoxScore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        // Inflate the layout.
        getLayoutInflater().inflate(R.layout.soccer_box_score, this);

        mSectionsContainer = findViewById(R.id.soccerBoxScoreSectionsContainer);
        mSeeAllButton = findViewById(R.id.seeAllTextView);
        mTitleView = findViewById(R.id.buttonListTitle);
    }

    @Override
    public void init(SoccerBoxScoreDescriptor data) {
        // An equal descriptor returns before anything is rebuilt. A null argument while a
        // descriptor is shown passes this check and hides the card below.
        if (mDescriptor != null && mDescriptor.equals(data))
            return;
        mDescriptor = data;
        if (null == mDescriptor || null == mDescriptor.sections){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        String title = LocalizedStringUtil.getString(mDescriptor.name);
        if(!TextUtils.isEmpty(title)) {
            mTitleView.setVisibility(VISIBLE);
            mTitleView.setText(title);
        } else {
            mTitleView.setVisibility(GONE);
        }
        // The see-all row is added to this same container, so clearing first keeps a changed
        // descriptor from appending its sections and button after the old ones.
        mSectionsContainer.removeAllViews();
        for(int ndx = 0; ndx < mDescriptor.sections.size(); ndx++) {
            SoccerBoxScoreSectionDescriptor section = mDescriptor.sections.get(ndx);
            SoccerSectionView sectionView = new SoccerSectionView(getContext());
            sectionView.init(section);
            // Only sections after the first get the divider. With three sections, the first is
            // plain and the second and third each start with a divider.
            if(ndx > 0) {
                sectionView.setBackgroundResource(R.drawable.card_divider);
            }
            mSectionsContainer.addView(sectionView);
        }
        if(mDescriptor.showButton) {
            LayoutInflater inflater = getLayoutInflater();
            // A fresh see-all view is inflated on each rebuild and appended after the last
            // section, replacing the reference found in the constructor.
            mSeeAllButton = (TextView) inflater.inflate(R.layout.see_all_text_view, mSectionsContainer, false);
            mSeeAllButton.setBackgroundResource(R.drawable.card_action_background);
            mSectionsContainer.addView(mSeeAllButton);
            mSeeAllButton.setText(R.string.soccer_box_score_see_full_boxscore);
            mSeeAllButton.setOnClickListener(v -> {
                Intent fullBoxScore = new Intent(getContext(), FullBoxScoreActivity.class);
                DescriptorMetadata metadata = null;
                // Takes the first metadata entry whose type is EVENT_ID. Entries with a null type
                // are skipped, and a null metaData list leaves metadata null.
                if (null != mDescriptor.metaData) {
                    for (DescriptorMetadata data1 : mDescriptor.metaData) {
                        if (null != data1.type && data1.type.equals(DescriptorMetadataType.EVENT_ID)) {
                            metadata = data1;
                            break;
                        }
                    }
                }
                if(null != metadata) fullBoxScore.putExtra("eventId", metadata.value);
                // Without an EVENT_ID entry, the intent carries no eventId extra and the analytics
                // call gets an empty string as its last argument.
                ElrenoProxy.getInstance().sendGAEvent(R.string.ga_full_box_score, ElrenoGACategory.SPORT_SOCCER, null != metadata?metadata.value:"");
                getContext().startActivity(fullBoxScore);
            });
        }
    }
}
