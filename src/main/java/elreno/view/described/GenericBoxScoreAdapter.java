/*
 * Binds a list of box-score column descriptors to vertical column views, each showing a header
 * plus an upper and a lower value. Every holder is created with a GenericScoreSectionView. Binding
 * copies the descriptor's header, top and bottom strings into that view's three text fields.
 */
package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.GenericBoxScoresListDescriptor;

import java.util.List;

import elreno.module.main.view.ElrenoViewHolder;
import elreno.view.ElrenoRecyclerAdapter;

public class GenericBoxScoreAdapter extends ElrenoRecyclerAdapter<GenericBoxScoresListDescriptor, ElrenoViewHolder<GenericBoxScoresListDescriptor>> {


    public GenericBoxScoreAdapter(List<GenericBoxScoresListDescriptor> data) {
        super(data);
    }

    @Override
    public ElrenoViewHolder<GenericBoxScoresListDescriptor> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ElrenoViewHolder<>(new GenericScoreSectionView(parent.getContext()), viewType);
    }

    @Override
    public void onBindViewHolder(ElrenoViewHolder holder, int position) {
        GenericBoxScoresListDescriptor descriptor = getItem(position);
        // Skips binding for a null item or for a holder whose item view is not a section view.
        // Such a view keeps whatever texts it showed before.
        if (descriptor != null && holder != null && holder.itemView != null && holder.itemView instanceof GenericScoreSectionView) {
            ((GenericScoreSectionView) holder.itemView).init(descriptor);
        }
    }

    private static class GenericScoreSectionView extends LinearLayout {
        private TextView mUpperTeamScore;
        private TextView mLowerTeamScore;
        private TextView mHeader;

        public GenericScoreSectionView(Context context) {
            this(context, null);
        }

        public GenericScoreSectionView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public GenericScoreSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            LayoutInflater.from(context).inflate(R.layout.generic_boxscore_column, this);
            mUpperTeamScore = findViewById(R.id.upperTeamScore);
            mLowerTeamScore = findViewById(R.id.lowerTeamScore);
            mHeader = findViewById(R.id.header);
            // Stacks the inflated header and score texts vertically to form one column.
            setOrientation(VERTICAL);
        }

        /**
         * Overwrites all three texts on every bind so a recycled column never shows values from
         * its previous position.
         */
        public void init(GenericBoxScoresListDescriptor descriptor) {
            mHeader.setText(descriptor.header);
            mUpperTeamScore.setText(descriptor.top);
            mLowerTeamScore.setText(descriptor.bottom);
        }
    }
}
