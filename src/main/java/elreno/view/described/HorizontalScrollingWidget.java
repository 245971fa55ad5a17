/*
 * Base for described widgets that show a header, a link and a horizontal RecyclerView. It reports
 * two events through the subclass hooks: sendSwipeGAEvent on the first drag inside the list, and
 * sendSwipeEndGAEvent the first time onEndReached is called. Each fires at most once per instance,
 * because its flag is set before the hook runs and is never reset.
 */
package elreno.view.described;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.ViewDescriptor;

public abstract class HorizontalScrollingWidget<T extends ViewDescriptor> extends DescribedView<T>
        implements OnEndReachedListener {
    /**
     * Descriptor for subclasses to hold; this base class neither reads nor writes it.
     */
    protected T mDescriptor;

    protected TextView mHeader;
    protected TextView mLink;
    protected RecyclerView mRecyclerView;

    private boolean mHasScrolled;
    private boolean mHasScrolledToEnd;

    public HorizontalScrollingWidget(Context context) {
        this(context, null);
    }

    public HorizontalScrollingWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalScrollingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        getLayoutInflater().inflate(R.layout.default_horizontal_scrolling_widget, this);

        mHeader = findViewById(R.id.horizontalScrollingWidgetHeader);
        mLink = findViewById(R.id.horizontalScrollingWidgetLink);
        mRecyclerView = findViewById(R.id.horizontalScrollingWidgetRecyclerView);
        // Horizontal, non-reversed layout, so items run left to right.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Only the first ACTION_MOVE counts, which is a drag rather than a tap. Returning false
        // lets the RecyclerView still receive every event and scroll normally.
        mRecyclerView.setOnTouchListener((View v, MotionEvent motionEvent) -> {
            if(!mHasScrolled) {
                if (v.getId() == R.id.horizontalScrollingWidgetRecyclerView) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        mHasScrolled = true;
                        sendSwipeGAEvent();
                    }
                }
            }
            return false;
        } );

        setOrientation(LinearLayout.VERTICAL);
    }

    protected abstract void sendSwipeGAEvent();

    @Override
    public void onEndReached() {
        // Guarded so that repeated end callbacks, for example from scrolling back and forth past
        // the last item, send only one event.
        if (!mHasScrolledToEnd) {
            mHasScrolledToEnd = true;
            sendSwipeEndGAEvent();
        }
    }

    protected abstract void sendSwipeEndGAEvent();
}
