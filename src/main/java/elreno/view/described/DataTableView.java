/*
 * Binds a DataTableDescriptor as a title at child 0 followed by one SimpleDataRowView per non-null
 * row. Row views are reused by position, new ones are appended, and any extras are trimmed from
 * the end. An equal descriptor skips rebinding entirely. A null or invalid descriptor hides the
 * table but leaves the rows it already has attached.
 */
package elreno.view.described;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melrera.elreno.fan360.config.viewDescriptor.DataTableDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.SimpleDataRowDescriptor;

import elreno.util.LocalizedStringUtil;

/**
 * A table such as standings or player statistics: an optional title over one SimpleDataRowView per
 * row. Row views are reused by position, and the table is hidden when no row has valid data.
 */
public class DataTableView extends DescribedView<DataTableDescriptor> {

    private final TextView mTitle;
    private DataTableDescriptor mDescriptor;

    public DataTableView(Context context) {
        this(context, null);
    }

    public DataTableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mTitle = addTitle();
    }

    @Override
    public void init(DataTableDescriptor descriptor) {
        if (mDescriptor != null && mDescriptor.equals(descriptor)) {
            return;
        }
        mDescriptor = descriptor;

        // Rows from an earlier bind are not removed on this path. They stay attached while the
        // table is hidden.
        if (mDescriptor == null || !mDescriptor.hasValidData()) {
            hideDescribedView();
            return;
        }
        showDescribedView();

        String name = LocalizedStringUtil.getString(mDescriptor.name);
        mTitle.setText(name);
        mTitle.setVisibility(TextUtils.isEmpty(name) ? GONE : VISIBLE);

        // Child 0 is the title; rows follow it.
        int rowCount = 0;
        for (SimpleDataRowDescriptor row : mDescriptor.rows) {
            if (row == null) {
                continue;
            }
            // A null row takes no position: for rows [a, null, b], a binds at child 1 and b at
            // child 2.
            rowCount++;
            // Since the title is at child 0, child rowCount is the slot for this row. Past the
            // last child, getChildAt returns null and a new view is added. Every existing child
            // after the title must be a SimpleDataRowView for this cast to hold.
            SimpleDataRowView rowView = (SimpleDataRowView) getChildAt(rowCount);
            if (rowView == null) {
                rowView = new SimpleDataRowView(getContext());
                addView(rowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            rowView.init(row);
        }
        // Drops views left from a longer table. For example, going from 5 rows (6 children) to 3
        // rows removes the last 2 children.
        while (getChildCount() > rowCount + 1) {
            removeViewAt(getChildCount() - 1);
        }
    }
}
