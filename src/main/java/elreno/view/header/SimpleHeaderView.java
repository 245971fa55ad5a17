/*
 * A header that uses its own single-value layout and hides both value views, so only the title and
 * rules remain.
 */
package elreno.view.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melrera.elreno.core.R;

/**
 * A section title between rules, with no stat value under it.
 */
public class SimpleHeaderView extends CustomHeaderView {

    public SimpleHeaderView(Context context) {
        this(context, null);
    }

    public SimpleHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The value views are looked up only after initLayout has run, so they must be in the
        // layout it builds.
        initLayout();

        findViewById(R.id.firstValue).setVisibility(View.GONE);
        findViewById(R.id.firstSubValue).setVisibility(View.GONE);
    }

    @Override
    protected int getLayout() {
        return R.layout.header_view_single;
    }
}
