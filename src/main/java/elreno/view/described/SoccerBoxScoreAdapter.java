/*
 * Recycler adapter that shows each box-score section in its own SoccerSectionView. The view is
 * created in onCreateViewHolder with fixed margins and a background, and is filled in
 * onBindViewHolder.
 */
package elreno.view.described;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.SoccerBoxScoreSectionDescriptor;

import java.util.List;

import elreno.module.main.view.ElrenoViewHolder;
import elreno.view.ElrenoRecyclerAdapter;

public class SoccerBoxScoreAdapter extends ElrenoRecyclerAdapter<SoccerBoxScoreSectionDescriptor, ElrenoViewHolder>
{
    public SoccerBoxScoreAdapter(List<SoccerBoxScoreSectionDescriptor> data)
    {
        super(data);
    }

    @Override
    public ElrenoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();

        SoccerSectionView sectionLayout = new SoccerSectionView(context);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Resources res = context.getResources();
        // Both side margins come from one dimension resource, with the right copying the left, so
        // the section sits symmetrically in the list.
        params.topMargin = res.getDimensionPixelOffset(R.dimen.soccer_boxscore_padding_top);
        params.leftMargin = res.getDimensionPixelOffset(R.dimen.soccer_boxscore_border_negative_padding);
        params.rightMargin = params.leftMargin;
        sectionLayout.setLayoutParams(params);

        sectionLayout.setBackgroundResource(R.drawable.comment_header_background);

        return new ElrenoViewHolder(sectionLayout, viewType);
    }

    @Override
    public void onBindViewHolder(ElrenoViewHolder holder, int position) {
        SoccerBoxScoreSectionDescriptor data = getItem(position);
        // Holders whose item view is not a SoccerSectionView are left untouched. For a reused
        // view, init itself skips the rebuild when the bound descriptor equals the one already
        // shown.
        if(holder != null && holder.itemView != null && holder.itemView instanceof SoccerSectionView)
            ((SoccerSectionView)holder.itemView).init(data);
    }
}
