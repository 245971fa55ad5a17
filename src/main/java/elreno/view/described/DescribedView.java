package elreno.view.described;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;

import com.melrera.elreno.fan360.config.viewDescriptor.ViewDescriptor;

/**
 * A section of a server-described page. ViewDescriptorUtils builds it from the descriptor's type and
 * init binds the descriptor. Sections stack their children vertically unless a subclass says
 * otherwise; one with nothing to show collapses through hideDescribedView.
 */
public abstract class DescribedView<T extends ViewDescriptor> extends LinearLayout {

    private LayoutInflater mLayoutInflater;
    private boolean mDescribedViewHidden;

    public DescribedView(Context context) {
        this(context, null);
    }

    public DescribedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DescribedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public abstract void init(T descriptor);

    protected LayoutInflater getLayoutInflater() {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(getContext());
        }
        return mLayoutInflater;
    }

    /**
     * Hides the section and measures it as 0x0 until it is shown again, so a page row takes no
     * space even when a list animation makes it visible. Layout params are left alone, as lists
     * expect their own.
     */
    protected void hideDescribedView() {
        mDescribedViewHidden = true;
        setVisibility(GONE);
    }

    protected void showDescribedView() {
        mDescribedViewHidden = false;
        setVisibility(VISIBLE);
    }

    /** Adds a title line above the section's content, in the page's heading style. */
    protected TextView addTitle() {
        int margin = getResources().getDimensionPixelOffset(R.dimen.normal_view_margin);
        TextView title = new TextView(getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        title.setPadding(margin, margin, margin, 0);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return title;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDescribedViewHidden) {
            setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
