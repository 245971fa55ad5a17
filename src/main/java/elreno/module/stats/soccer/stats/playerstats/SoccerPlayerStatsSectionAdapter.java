/*
 * Flattens sections into the single position index a BaseAdapter works with. Each section takes
 * its optional header slot plus its rows, and every lookup walks the sections from the first,
 * adding up those sizes, so lookups take time linear in the section count. Subclasses supply
 * section counts, rows, header presence and views. The base maps a flat position back to a section
 * and a row, gives headers a null item and a disabled state, and gives rows the view type just
 * after the header types.
 */
package elreno.module.stats.soccer.stats.playerstats;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter in sections: each section has an optional header followed by its rows. Header
 * view types come first, then one type for rows.
 */
public abstract class SoccerPlayerStatsSectionAdapter extends BaseAdapter {

    public abstract int numberOfSections();

    public abstract int numberOfRows(int sectionIndex);

    public abstract Object getRowItem(int sectionIndex, int rowIndex);

    public abstract View getRowView(int sectionIndex, int rowIndex, View convertView, ViewGroup parent);

    public abstract boolean hasSectionHeaderView(int sectionIndex);

    public abstract int getSectionHeaderViewTypeCount();

    public abstract int getSectionHeaderItemViewType(int sectionIndex);

    public abstract View getSectionHeaderView(int sectionIndex, View convertView, ViewGroup parent);

    /** The section holding the list position, or -1 past the end. */
    public int getSection(int position) {
        // Subtracts each section's size until the position fits. For example, with sizes 3 (header
        // plus 2 rows) and 4, position 5 leaves 2 after section 0, and 2 < 4, so the position is
        // in section 1.
        for (int section = 0; section < numberOfSections(); section++) {
            int size = sectionSize(section);
            if (position < size) {
                return section;
            }
            position -= size;
        }
        return -1;
    }

    /** The row within its section, or -1 when the position is the section's header. */
    public int getRowInSection(int position) {
        int section = getSection(position);
        if (section < 0) {
            return -1;
        }
        // This is the offset from the section's first slot. With a header, offset 0 is the header
        // and becomes -1, and row 0 sits at offset 1.
        int offset = position - getSectionStart(section);
        return hasSectionHeaderView(section) ? offset - 1 : offset;
    }

    public int getSectionStart(int sectionIndex) {
        int start = 0;
        for (int section = 0; section < sectionIndex; section++) {
            start += sectionSize(section);
        }
        return start;
    }

    public boolean isSectionHeader(int position) {
        // A position past the end has section -1, and the first check keeps it from counting as a
        // header.
        return getSection(position) >= 0 && getRowInSection(position) < 0;
    }

    private int sectionSize(int section) {
        return numberOfRows(section) + (hasSectionHeaderView(section) ? 1 : 0);
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < numberOfSections(); section++) {
            count += sectionSize(section);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int section = getSection(position);
        int row = getRowInSection(position);
        return section < 0 || row < 0 ? null : getRowItem(section, row);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Header types use 0 to n-1 and rows use n, so the count is n+1. Subclass header types
        // must stay inside 0 to n-1.
        return getSectionHeaderViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position)
                ? getSectionHeaderItemViewType(getSection(position))
                : getSectionHeaderViewTypeCount();
    }

    @Override
    public boolean isEnabled(int position) {
        return !isSectionHeader(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSection(position);
        int row = getRowInSection(position);
        // Header positions give row -1 and get a header view; every other position gets a row
        // view.
        return row < 0 ? getSectionHeaderView(section, convertView, parent)
                : getRowView(section, row, convertView, parent);
    }
}
