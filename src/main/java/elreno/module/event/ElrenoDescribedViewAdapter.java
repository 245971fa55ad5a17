/*
 * Turns a list of ViewDescriptor items into recycler rows, each built from the descriptor's
 * ViewType. getItemViewType encodes the type as its enum ordinal, and onCreateViewHolder turns it
 * back into a ViewType to build a DescribedView through ViewDescriptorUtils. onBindViewHolder then
 * passes the descriptor to that view's init. The row at position 0 also reports its laid-out
 * height once to an optional OnFirstViewCreatedListener, guarded by a flag kept across binds.
 */
package elreno.module.event;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.melrera.elreno.fan360.config.viewDescriptor.ViewDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.ViewType;

import java.util.List;

import elreno.module.main.view.ElrenoViewHolder;
import elreno.util.ViewDescriptorUtils;
import elreno.view.OnFirstViewCreatedListener;
import elreno.view.ElrenoRecyclerAdapter;
import elreno.view.described.DescribedView;
import elreno.view.described.ElrenoRecyclerAnimateUpAnimationIMPL;

public class ElrenoDescribedViewAdapter
        extends ElrenoRecyclerAdapter<ViewDescriptor, ElrenoViewHolder> {

    /**
     * Context used to generate described views; the fallback view uses the parent's context
     * instead.
     */
    private final Context mContext;
    private OnFirstViewCreatedListener mFirstViewListener;
    /**
     * Set once the first row's height has been reported, so later rebinds of position 0 add no
     * more layout listeners.
     */
    private boolean mFirstViewReported;

    public ElrenoDescribedViewAdapter(Context context, List<ViewDescriptor> list) {
        super(list);
        mContext = context;
        setElrenoAdapterAnimation(new ElrenoRecyclerAnimateUpAnimationIMPL());
    }

    @Override
    public ElrenoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = null;
        try {
            // The view type is the ordinal from getItemViewType; Integer.MIN_VALUE or any other
            // out-of-range number makes the array lookup throw, which lands in the catch below.
            final ViewType type = ViewType.values()[viewType];
            if (type != null) {
                view = ViewDescriptorUtils.generateDescribedViewForType(mContext, type);
                if (view != null) {
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                    ViewGroup.LayoutParams.WRAP_CONTENT));

                    return new ElrenoViewHolder<>(view, viewType);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // unknown view type, fall back to an empty view
        }

        // Fallback row: a plain View that spans the width and is one pixel high, so unknown or
        // ungenerated types still get a holder without showing content.
        view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        return new ElrenoViewHolder<>(view, viewType);
    }

    @Override
    public void onBindViewHolder(final ElrenoViewHolder holder, int position) {
        ViewDescriptor item = getItem(position);
        // Only descriptor-backed views are initialised; the fallback plain View fails the
        // instanceof check and stays blank.
        if (item != null
                && item.type != null
                && holder.itemView != null
                && holder.itemView instanceof DescribedView) {
            DescribedView view = (DescribedView) holder.itemView;
            //noinspection unchecked
            view.init(item);

            // The height may still be zero at bind time, so a global layout listener waits for a
            // layout pass with a non-zero height before reporting.
            if (position == 0 && mFirstViewListener != null && !mFirstViewReported) {
                holder.itemView.getViewTreeObserver()
                                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        if (holder.itemView.getHeight() > 0) {
                                            mFirstViewListener.onFirstViewCreated(holder.itemView.getHeight());
                                            mFirstViewReported = true;
                                            // Removing the listener inside its own callback stops
                                            // it from firing on every later layout.
                                            holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        }
                                    }
                                });
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The stable id comes from the descriptor id's hash; a null id gives -1, and two ids with
        // equal hashes share an item id.
        String id = getItem(position).id;
        return id != null ? id.hashCode() : -1;
    }

    @Override
    public int getItemViewType(int position) {
        ViewDescriptor item = getItem(position);
        if (item != null && item.type != null) {
            return item.type.ordinal();
        } else {
            // MIN_VALUE is a negative index, so onCreateViewHolder falls back to the empty view
            // for items without a type.
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Must be set before position 0 is bound, or that bind reports no height.
     */
    public void setOnFirstViewCreatedListener(OnFirstViewCreatedListener listener) {
        mFirstViewListener = listener;
    }
}
