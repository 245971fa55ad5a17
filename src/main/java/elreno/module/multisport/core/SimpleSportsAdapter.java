/*
 * ArrayAdapter inflates and recycles the rows. getView then casts each row to the view class given
 * at construction and restyles it every time, so a recycled row never keeps another organization's
 * text or icon.
 */
package elreno.module.multisport.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.organization.OrganizationRelationship;

import java.util.List;

import elreno.util.MultisportUtil;

/**
 * List adapter over organizations: each row, a V inflated from the given layout, shows the
 * organization's name with its sport icon on the left.
 */
public abstract class SimpleSportsAdapter<V extends TextView> extends ArrayAdapter<OrganizationRelationship> {
    private final Class<V> mViewClass;
    private final int mDrawablePadding;

    /**
     * resource must inflate a view of type V, or the cast in getView throws a ClassCastException.
     */
    public SimpleSportsAdapter(Context context, int resource, List<OrganizationRelationship> items, Class<V> viewClass) {
        super(context, resource, items);
        mViewClass = viewClass;
        // Read once here and reused for every row.
        mDrawablePadding = context.getResources().getDimensionPixelOffset(R.dimen.multisport_list_small_drawable_padding);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        V view = mViewClass.cast(super.getView(position, convertView, parent));
        OrganizationRelationship item = getItem(position);
        // A missing item leaves the row's text blank instead of failing.
        view.setText(item != null ? item.name : null);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setCompoundDrawablePadding(mDrawablePadding);
        // The icon goes in the start slot at its intrinsic size. The other three slots are
        // cleared, which removes stale drawables from recycled rows.
        view.setCompoundDrawablesWithIntrinsicBounds(MultisportUtil.getMultisportDrawable(getContext(), item), null, null, null);
        return view;
    }
}
