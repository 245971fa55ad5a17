/*
 * Builds schedule row holders whose item view is chosen from an integer view type that must equal
 * the hashCode of an EventWidgetTypeCode constant. update passes a schedule entry to the card view
 * when the row holds a NewBaseEventCardView, and otherwise does nothing.
 */
package elreno.module.event;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrera.elreno.fan360.config.viewDescriptor.BaseScheduleEntryDescriptor;
import com.melrera.elreno.fan360.enums.EventWidgetTypeCode;

import elreno.view.described.NewBaseEventCardView;
import elreno.view.described.NewNonStatEventCardView;
import elreno.view.described.NewStatEventCardView;

public class NewEventScheduleRowViewHolder extends RecyclerView.ViewHolder {

    public NewEventScheduleRowViewHolder(Context context, int itemViewType) {
        super(generateViewForType(context, itemViewType));
    }

    private static View generateViewForType(Context context, int type) {
        // Enum hashCode is identity-based and can differ between runs, so whoever supplies the
        // view type must compute it with the same hashCode calls in the same process.
        if (type == EventWidgetTypeCode.STAT_EVENT.hashCode()) {
            return new NewStatEventCardView(context);
        } else if (type == EventWidgetTypeCode.NONSTAT_EVENT.hashCode()) {
            return new NewNonStatEventCardView(context);
        } else if (type == EventWidgetTypeCode.NONSTAT_SPORTING_EVENT.hashCode()) {
            // Sporting non-stat events use the stat card view.
            return new NewStatEventCardView(context);
        }
        // Unknown types get an empty plain View, which update then skips.
        return new View(context);
    }

    /**
     * Do not use this. Throws exception.
     *
     * @param itemView
     */
    public NewEventScheduleRowViewHolder(View itemView) {
        super(itemView);
        throw new UnsupportedOperationException("Use the constructor with signature (Context " +
                "context, int cardType)");
    }

    public void update(BaseScheduleEntryDescriptor data) {
        if (itemView instanceof NewBaseEventCardView) {
            ((NewBaseEventCardView) itemView).setData(data);
        }
    }

}
