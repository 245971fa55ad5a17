/*
 * Flattens a list of FanCam galleries into one RecyclerView list that mixes year header strings
 * with gallery cards, for a two-column grid in which headers span both columns. processEntries
 * rebuilds the flat list and the year map from mEntries. Each mutator (add, addAll, remove,
 * update, clear) changes mEntries and then calls processEntries, which also triggers
 * notifyDataSetChanged. Stable ids come from the hash codes of the year string or the gallery id,
 * so RecyclerView can match rows across these full refreshes.
 */
package elreno.module.myevents;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.fancam.FanCamGallery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elreno.module.main.view.ElrenoViewHolder;
import elreno.util.DateFormatUtil;

@Deprecated
public class MyEventsAdapter extends RecyclerView.Adapter<ElrenoViewHolder<FanCamGallery>>
{
    private final int HEADER_TYPE = 1;
    private final int GALLERY_TYPE = 2;
    /**
     * This is the caller's list itself, not a copy, so the mutators below change the list the
     * caller passed in.
     */
    private List<FanCamGallery> mEntries;
    /**
     * Flat rows in display order: String entries are year headers and FanCamGallery entries are
     * cards.
     */
    private List<Object> mDataList;
    private Map<String, List<FanCamGallery>> mData = new HashMap<>();
    private Fragment mFragment;

    public MyEventsAdapter(List<FanCamGallery> entries)
    {
        mDataList = new ArrayList<>();
        setHasStableIds(true);
        processEntries(entries);
    }

    public MyEventsAdapter(List<FanCamGallery> entries, Fragment fragment) {
        this(entries);
        mFragment = fragment;
    }


    /**
     * A year header is added the first time that year is seen, so headers sit above their
     * galleries only when entries arrive grouped by year. For example, galleries A and B in year
     * Y1 followed by C in Y2 give ["Y1", A, B, "Y2", C]. Galleries without a date are left out of
     * both structures.
     */
    private void processEntries(List<FanCamGallery> entries)
    {
        Collection<FanCamGallery> data;
        mEntries = entries;
        mData = new HashMap<>();
        mDataList = new ArrayList<>();
        for(FanCamGallery gallery : mEntries)
        {
            if (gallery.date == null) continue;
            String year = DateFormatUtil.getYear(gallery.date);
            if(!mData.keySet().contains(year))
            {
                mData.put(year, new ArrayList<>());
                mDataList.add(year);
            }
            data = mData.get(year);
            data.add(gallery);
            mData.put(year, (List) data);
            mDataList.add(gallery);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public ElrenoViewHolder<FanCamGallery> onCreateViewHolder(ViewGroup parent, int viewType)
    {
        Context context = parent.getContext();
        View childView = null;
        if(viewType == GALLERY_TYPE)
        {
            // mFragment is null when the one-argument constructor was used; the card then opens
            // photos through its own Activity context.
            MyEventsCardView galleryItemView = new MyEventsCardView(mFragment, context);
            return new ElrenoViewHolder<>(galleryItemView, viewType);
        }
        else if(viewType == HEADER_TYPE)
        {
            // The root of the inflated header layout must be a TextView, because onBindViewHolder
            // casts itemView to one.
            childView = LayoutInflater.from(context).inflate(R.layout.my_events_year_header_view, parent, false);
            return new ElrenoViewHolder<>(childView, viewType);
        }
        return new ElrenoViewHolder<>(new View(context), viewType);
    }

    @Override
    public void onBindViewHolder(ElrenoViewHolder<FanCamGallery> holder, int position)
    {
        int type = getItemViewType(position);
        if(type == GALLERY_TYPE)
            holder.update((FanCamGallery)getItem(position));
        else if(type == HEADER_TYPE)
        {
            TextView header = (TextView)holder.itemView;
            header.setText((String)getItem(position));
        }
    }

    @Override
    public int getItemCount()
    {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-gallery item is treated as a header, including the null returned for an
        // out-of-range position.
        Object item = getItem(position);
        if(item instanceof FanCamGallery)
            return GALLERY_TYPE;
        else
            return HEADER_TYPE;
    }

    public Object getItem(int position)
    {
        if(mDataList == null || position < 0 || position >= mDataList.size())
            return null;

        return mDataList.get(position);
    }

    public GridLayoutManager.SpanSizeLookup generateSpanSizeLookup()
    {
        return new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position) {
                int type = getItemViewType(position);
                // A span of 2 assumes the grid has two columns, so a header takes a full row and
                // galleries sit two per row.
                if(type == HEADER_TYPE)
                    return 2;
                if(type == GALLERY_TYPE)
                    return 1;
                return 0;
            }
        };
    }

    // Manipulation of data
    public void remove(int position)
    {
        Object item = getItem(position);
        // Headers cannot be removed; only removing a gallery changes the data. A year header
        // disappears by itself once processEntries finds no gallery left for that year.
        if(item == null || item instanceof String)
            return;
        if(item instanceof FanCamGallery)
        {
            mEntries.remove((FanCamGallery)item);
            processEntries(mEntries);
        }
    }

    public void add(FanCamGallery item)
    {
        mEntries.add(item);
        processEntries(mEntries);
    }

    public void addAll(Collection<FanCamGallery> collection)
    {
        mEntries.addAll(collection);
        processEntries(mEntries);
    }

    public void clear()
    {
        mEntries.clear();
        processEntries(mEntries);
    }

    @Override
    public long getItemId(int position) {
        int contentType = getItemViewType(position);
        String id;
        switch(contentType)
        {
            case HEADER_TYPE:
                id = (String)getItem(position);
                return id.hashCode();
            case GALLERY_TYPE:
                FanCamGallery e = (FanCamGallery)getItem(position);
                id = e.id;
                return id.hashCode();
            default:
                return super.getItemId(position);
        }
    }

    public void update(int position, FanCamGallery item)
    {
        Object object = getItem(position);
        if(object instanceof FanCamGallery)
        {
            // indexOf, like the remove call above, relies on FanCamGallery equality to locate the
            // gallery within mEntries.
            int objectIndex = mEntries.indexOf(object);
            mEntries.set(objectIndex, item);
            processEntries(mEntries);
        }
    }
}
