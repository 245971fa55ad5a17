/*
 * Adapts the radio-button option rows of CommentFormAdapter for a category spinner. It only passes
 * a reusable RadioButton on to the parent, and it replaces the first entry's drop-down row with an
 * empty view so that entry acts as the prompt.
 */
package elreno.module.dimension.comment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

public class CommentCategoryAdapter extends CommentFormAdapter
{
    public CommentCategoryAdapter(Context context, int textViewResourceId, String[] objects)
    {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View recycleView = null;

        // The parent casts any non-null convertView to RadioButton; passing null for any other
        // recycled view makes it inflate a fresh row instead of throwing ClassCastException.
        if (convertView == null || convertView instanceof RadioButton)
        {
            recycleView = convertView;
        }

        return super.getView(position, recycleView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        // Position 0 appears as a blank view in the drop-down list, while the closed spinner still
        // shows its text through getView.
        if (position == 0)
        {
            return new View(getContext());
        }

        return super.getDropDownView(position, convertView, parent);
    }
}
