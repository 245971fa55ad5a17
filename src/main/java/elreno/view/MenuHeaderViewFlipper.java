package elreno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * Handle above a sliding stats list that flips between its first child, the full header shown
 * while the list is open, and its last child, the compact handle text shown while it is closed.
 */
public class MenuHeaderViewFlipper extends ViewFlipper {

    public MenuHeaderViewFlipper(Context context) {
        this(context, null);
    }

    public MenuHeaderViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    public void open() {
        if (getChildCount() > 0 && getDisplayedChild() != 0) {
            setDisplayedChild(0);
        }
    }

    public void close() {
        int last = getChildCount() - 1;
        if (last > 0 && getDisplayedChild() != last) {
            setDisplayedChild(last);
        }
    }
}
