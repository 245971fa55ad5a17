/*
 * Adapts a list of GalleryContent items to a recycler, one GalleryRecyclerCard for each item.
 */
package elreno.module.fancam;

import android.view.ViewGroup;

import com.melrera.fan360.GalleryContent;

import java.util.List;

import elreno.module.main.view.ElrenoViewHolder;
import elreno.module.media.cards.GalleryRecyclerCard;
import elreno.view.ElrenoRecyclerAdapter;

/**
 * One gallery card per fancam gallery of the account.
 */
public class FancamRecyclerAdapter extends ElrenoRecyclerAdapter<GalleryContent, ElrenoViewHolder<GalleryContent>>
{
    public FancamRecyclerAdapter(List<GalleryContent> galleries)
    {
        super(galleries);
    }

    @Override
    public ElrenoViewHolder<GalleryContent> onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Every view type gets the same kind of card, and the view type is passed on to the
        // holder.
        return new ElrenoViewHolder<>(new GalleryRecyclerCard(parent.getContext()), viewType);
    }

    @Override
    public void onBindViewHolder(ElrenoViewHolder<GalleryContent> holder, int position)
    {
        // Binding only hands the item at that position to the holder, which updates its card.
        holder.update(getItem(position));
    }
}
