/*
 * Styles a text view as a list header with a fixed background, vertically centered text and left
 * padding only. Its height is set from a dimension resource whenever layout params ask for
 * wrap_content.
 */
package elreno.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import com.melrera.elreno.core.R;

/**
 * ListHeaderView generates a header widget that can be used with either in a linearlayout or directly inside of a recyclerview.
 */
public class ListHeaderView extends AppCompatTextView {

    public ListHeaderView(Context context) {
        this(context, null);
    }

    public ListHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundResource(R.drawable.list_header_background);

        setGravity(Gravity.CENTER_VERTICAL);

        final Resources r = getResources();
        // Top, right and bottom padding are zero, so vertical placement comes only from the
        // gravity.
        setPadding(r.getDimensionPixelOffset(R.dimen.list_header_left_padding), 0, 0, 0);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Only WRAP_CONTENT heights are replaced; MATCH_PARENT or a fixed pixel height pass
        // through. The params object is changed in place before it is applied.
        if (params != null && params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.height = getResources().getDimensionPixelSize(R.dimen.list_header_default_height);
        }

        super.setLayoutParams(params);
    }
}
