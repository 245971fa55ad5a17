/*
 * Base RecyclerView adapter that owns its own list of items and gives subclasses typed lookups by
 * position. Items are copied into an internal ArrayList. clear and addAll change that list without
 * notifying, so callers must send the matching notify call. Attach and detach events are forwarded
 * to an optional ElrenoAdapterAnimation.
 */
package elreno.view;

import android.support.v7.widget.RecyclerView;

import com.melrera.elreno.fan360.common.UUIDProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ElrenoRecyclerAdapter<T, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {

    private List<T> mData;
    private ElrenoAdapterAnimation mAdapterAnimation;

    public ElrenoRecyclerAdapter() {
        mData = new ArrayList<>();
    }

    public ElrenoRecyclerAdapter(List<T> data) {
        // Only this constructor copies initial items and turns on stable ids; a null list makes
        // addAll throw.
        mData = new ArrayList<>();
        addAll(data);
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void clear() {
        mData.clear();
    }

    public boolean addAll(int index, Collection<T> data) {
        return mData.addAll(index, data);
    }

    public boolean addAll(Collection<T> data) {
        return mData.addAll(data);
    }

    public T getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        return position < getItemCount()
                ? mData.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        T t = getItem(position);
        if (t instanceof UUIDProvider) {
            return ((UUIDProvider) t).getUUID();
        } else if (t != null) {
            // Without a UUID, the id is the hash of the class's description plus the position, so
            // it changes whenever an item moves. Null items get -1.
            return t.getClass().toString().hashCode() + position;
        } else {
            return -1;
        }
    }

    public void setElrenoAdapterAnimation(ElrenoAdapterAnimation adapterAnimation) {
        this.mAdapterAnimation = adapterAnimation;
    }

    @Override
    public void onViewAttachedToWindow(V holder) {
        super.onViewAttachedToWindow(holder);
        if (mAdapterAnimation != null) {
            mAdapterAnimation.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(V holder) {
        super.onViewDetachedFromWindow(holder);

        if (mAdapterAnimation != null) {
            mAdapterAnimation.onViewDetachedFromWindow(holder);
        }
    }

    /**
     * Returns the live list, so edits through it change what the adapter shows.
     */
    public List<T> getData() {
        return mData;
    }
}
