/*
 * Shows an array of strings as RadioButton rows inflated from the comment option row layout, both
 * in the closed spinner and in its drop-down. The two public methods share one private getView and
 * differ only in whether the row mirrors its parent's state. Subclasses filter or replace rows
 * around this shared path.
 */
package elreno.module.dimension.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import com.melrera.elreno.core.R;

public class CommentFormAdapter extends ArrayAdapter<String>
{
    private LayoutInflater mInflater;

    public CommentFormAdapter(Context context, int textViewResourceId, String[] objects)
    {
        super(context, textViewResourceId, objects);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return getView(position, convertView, parent, false);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return getView(position, convertView, parent, true);
    }

    private View getView(int position, View convertView, ViewGroup parent, boolean isDropDown)
    {
        RadioButton rowView;

        // Padding is set only on newly inflated rows; recycled rows keep it. Any non-null
        // convertView must be a RadioButton, or the cast below throws, which is why
        // CommentCategoryAdapter passes on only RadioButtons.
        if (convertView == null)
        {
            rowView = (RadioButton) mInflater.inflate(R.layout.comment_option_row, parent, false);
            int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.comment_row_padding);
            rowView.setPadding(padding, 0, padding, 0);
        }
        else
        {
            rowView = (RadioButton) convertView;
        }

        // Keep the row itself from taking clicks or focus.
        rowView.setClickable(false);
        rowView.setFocusable(false);
        rowView.setFocusableInTouchMode(false);

        // getItem reads the string at this position from the array passed to the constructor.
        rowView.setText(getItem(position));
        // The closed-spinner row copies its parent's pressed and selected state, while drop-down
        // rows keep their own.
        rowView.setDuplicateParentStateEnabled(!isDropDown);

        return rowView;
    }
}
