/*
 * Backs the horizontal scoreboard list. Each row is a new EventScoreView built in code and wrapped
 * in an ElrenoViewHolder. Binding hands the item at the bound index to that holder's update. The
 * item list comes in at construction, and ScoreboardView later swaps its contents through clear
 * and addAll.
 */
package elreno.view.described;

import android.view.ViewGroup;

import com.melrera.elreno.fan360.config.viewDescriptor.EventsScoreListDescriptor;

import java.util.List;

import elreno.module.main.view.ElrenoViewHolder;
import elreno.view.ElrenoRecyclerAdapter;

/**
 * {@link ElrenoRecyclerAdapter} used to display a series of {@link EventScoreView}s. Intended to
 * be used with {@link ScoreboardView}.
 */
public class ScoreboardAdapter
        extends ElrenoRecyclerAdapter<EventsScoreListDescriptor, ElrenoViewHolder<EventsScoreListDescriptor>> {

    public ScoreboardAdapter(List<EventsScoreListDescriptor> items) {
        super(items);
        // The animation is set once for each adapter instance, so it survives ScoreboardView
        // refilling this adapter instead of replacing it.
        setElrenoAdapterAnimation(new ElrenoRecyclerAnimateUpAnimationIMPL(0, false));
    }

    @Override
    public ElrenoViewHolder<EventsScoreListDescriptor> onCreateViewHolder(ViewGroup parent, int viewType) {
        // No layout is inflated, and viewType is only passed through to the holder.
        EventScoreView row = new EventScoreView(parent.getContext());
        return new ElrenoViewHolder<>(row, viewType);
    }

    @Override
    public void onBindViewHolder(ElrenoViewHolder<EventsScoreListDescriptor> viewHolder, int index) {
        EventsScoreListDescriptor data = getItem(index);
        // Null items are skipped, so a recycled holder keeps whatever it last showed.
        if (data != null) {
            viewHolder.update(data);
        }
    }
}
