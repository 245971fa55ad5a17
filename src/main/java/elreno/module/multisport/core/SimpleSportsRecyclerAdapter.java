/*
 * Shows a list of organizations as single-line rows, each a TextView with the sport drawable on
 * its left and the organization name as its text. Row height comes from the theme's small
 * preferred list item height, resolved once in the constructor. A tapped row reports its
 * organization to the OnSportSelectedListener the caller supplies.
 */
package elreno.module.multisport.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.organization.OrganizationRelationship;

import java.util.List;

import elreno.util.MultisportUtil;

public class SimpleSportsRecyclerAdapter extends RecyclerView.Adapter<SimpleSportsViewHolder>
{
    /**
     * Row height in pixels. It is assigned only when the context is an Activity; otherwise it
     * keeps its default of 0, and that value goes into each row's layout params.
     */
    private float mDefaultHeight;
    private final int mDrawablePadding;
    private final Context mContext;
    private final List<OrganizationRelationship> mOrgs;
    private final OnSportSelectedListener mListener;

    public SimpleSportsRecyclerAdapter(Context context, List<OrganizationRelationship> orgs, OnSportSelectedListener listener)
    {
        mOrgs = orgs;
        mContext = context;
        Resources r = mContext.getResources();
        mDrawablePadding = r.getDimensionPixelOffset(R.dimen.multisport_list_small_drawable_padding);

        //get the default list item size
        TypedValue typedValue = new TypedValue();
        // Resolves the theme attribute into typedValue. getDimension below converts it to pixels
        // using the metrics of the Activity's default display.
        context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeightSmall, typedValue, true);
        DisplayMetrics metrics = new DisplayMetrics();
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            mDefaultHeight = typedValue.getDimension(metrics);
        }

        mListener = listener;
    }

    @Override
    public SimpleSportsViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Rows are built in code rather than inflated. The same padding value serves as the left
        // inset and as the gap between the drawable and the text.
        TextView view = new TextView(parent.getContext());
        view.setCompoundDrawablePadding(mDrawablePadding);
        view.setBackgroundResource(R.drawable.default_touch_highlight);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mDefaultHeight));
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(mDrawablePadding, 0, 0, 0);
        return new SimpleSportsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleSportsViewHolder holder, int position)
    {
        TextView itemView = (TextView) holder.itemView;

        OrganizationRelationship item = getItem(position);
        // The drawable is set before the null check, so getMultisportDrawable receives the item
        // even when it is null.
        itemView.setCompoundDrawablesWithIntrinsicBounds(
            MultisportUtil.getMultisportDrawable(mContext, item), null, null, null);

        if(item != null) {
            itemView.setText(item.name);
        }

        // The position is looked up at click time through getAdapterPosition, so the listener gets
        // the organization currently at that row, not the one captured when the row was bound.
        itemView.setOnClickListener((View v) -> mListener.onSportSelected(getItem(holder.getAdapterPosition())));
    }

    public OrganizationRelationship getItem(int position)
    {
        return mOrgs.get(position);
    }

    @Override
    public int getItemCount()
    {
        return mOrgs == null ? 0 : mOrgs.size();
    }

    public interface OnSportSelectedListener
    {
        void onSportSelected(OrganizationRelationship org);
    }
}
