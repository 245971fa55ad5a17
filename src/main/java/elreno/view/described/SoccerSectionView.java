/*
 * Builds one box-score section: an optional localized header above a vertical list of row views,
 * one per list item. The row class is chosen by the item's type. init clears and rebuilds the
 * section whenever it receives a descriptor that differs from the current one.
 */
package elreno.view.described;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.SoccerBoxScoreListDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.SoccerBoxScoreSectionDescriptor;

import elreno.util.LocalizedStringUtil;

public class SoccerSectionView extends LinearLayout {

    private SoccerBoxScoreSectionDescriptor mDescriptor;

    private final TextView mHeader;
    private final LinearLayout mItemsContainer;

    public SoccerSectionView(Context context) {
        this(context, null);
    }

    public SoccerSectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoccerSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflate the layout.
        LayoutInflater.from(context).inflate(R.layout.full_box_score, this);

        mHeader = findViewById(R.id.header);
        mItemsContainer = findViewById(R.id.itemsContainer);
        setOrientation(VERTICAL);
    }

    /**
     * Expects a non-null descriptor, since the header is read without a check. An equal descriptor
     * returns before anything is cleared.
     */
    public void init(SoccerBoxScoreSectionDescriptor data) {
        if (mDescriptor != null && mDescriptor.equals(data))
            return;

        // Clearing before storing the new descriptor removes the previous rows, so re-initialising
        // with different data does not append to the old list.
        clear();
        mDescriptor = data;

        if(!TextUtils.isEmpty(LocalizedStringUtil.getString(data.header))) {
            mHeader.setVisibility(VISIBLE);
            mHeader.setText(LocalizedStringUtil.getString(data.header));
        }else {
            mHeader.setVisibility(GONE);
        }

        if (data.items != null && !data.items.isEmpty()) {
            for (SoccerBoxScoreListDescriptor item : data.items) {
                // Items with no type, or that fail hasValidData, are dropped. So are types with no
                // case below, because view stays null. If every item is dropped, the container
                // ends up empty with no placeholder.
                if(item.type == null) continue;
                if(!item.hasValidData()) continue;
                SoccerBoxScoreRow view = null;
                switch (item.type) {
                    case SCORE:
                        view = new ScoreRowView(getContext());
                        break;
                    case YELLOW_CARD:
                        view = new YellowCardRowView(getContext());
                        break;
                    case RED_CARD:
                        view = new RedCardRowView(getContext());
                        break;
                    case SECOND_YELLOW_CARD:
                        view = new DoubleYellowCardRowView(getContext());
                        break;
                    case SUBSTITUTION:
                        view = new SoccerSubstitutionRowView(getContext());
                        break;
                    case SHOOTOUT:
                        view = new ShootoutRowView(getContext());
                        break;
                    case BENCH:
                        view = new SoccerBenchedPlayersView(getContext());
                        break;
                }
                if (view != null) {
                    view.init(item);
                    mItemsContainer.addView(view);
                }
            }
        } else {
            // The placeholder appears only when the item list is null or empty.
            LayoutInflater.from(getContext()).inflate(R.layout.default_text_none, mItemsContainer);
        }
    }

    /**
     * Resets the header text and removes every row, including a placeholder inflated by an earlier
     * init.
     */
    private void clear() {
        mHeader.setText(null);
        mItemsContainer.removeAllViews();
    }
}
