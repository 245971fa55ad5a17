/*
 * Shows an event schedule in a RecyclerView as date headers, each followed by that date's events,
 * plus an optional loading row at the top or bottom while another page is fetched. The raw
 * descriptors live in the base adapter, and each addAll rebuilds a flattened list of (date, event)
 * pairs in which a pair with a null event is a header. Positions, view types, ids and binding all
 * read from that flattened list. A top loading row takes position 0 and pushes every flattened
 * entry down by one, while a bottom loading row sits at the last position. Callers must use
 * getWrappedItem, because getItem throws.
 */
package elreno.module.event;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.BaseScheduleEntryDescriptor;
import com.melrera.elreno.fan360.enums.EventWidgetTypeCode;
import com.melrera.elreno.fan360.enums.PagingDirection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import java8.util.Objects;

import elreno.java8.ElrenoOptional;
import elreno.java8.ElrenoStream;
import elreno.module.main.view.ElrenoViewHolder;
import elreno.util.DateFormatUtil;
import elreno.view.ElrenoRecyclerAdapter;

class NewEventScheduleAdapter extends ElrenoRecyclerAdapter<BaseScheduleEntryDescriptor, RecyclerView.ViewHolder> {
	/**
	 * Loading rows need ids that differ from header and event ids, so getItemId uses the hash of
	 * each direction's name.
	 */
	private static final long TOP_LOADING_VIEW_ID = PagingDirection.TOP.toString().hashCode();
	private static final long BOTTOM_LOADING_VIEW_ID = PagingDirection.BOTTOM.toString().hashCode();
	/**
	 * Header pairs carry a null second element. Once created, the list is refilled in place rather
	 * than reassigned, so the reference handed out by getCurrentWrappedList always shows the
	 * latest contents.
	 */
	private List<Pair<Date, BaseScheduleEntryDescriptor>> mFlattenedEventsList;
	/**
	 * mLoadingPage adds one row to getItemCount, and mLoadingTop and mLoadingBottom say which end
	 * that row is at.
	 */
	private boolean mLoadingPage, mLoadingTop, mLoadingBottom;

	public NewEventScheduleAdapter(List<BaseScheduleEntryDescriptor> eventsList) {
		super(eventsList);
	}

	@Override
	public boolean addAll(int position, Collection<BaseScheduleEntryDescriptor> collection) {
		// The non-short-circuit | makes the flattened list rebuild even when the base add reports
		// no change. The result is true if either step changed something.
		return super.addAll(position, collection) | parseAllEventsByDay(getData());
	}

	@Override
	public boolean addAll(Collection<BaseScheduleEntryDescriptor> collection) {
		return super.addAll(collection) | parseAllEventsByDay(getData());
	}

	/**
	 * Returns the live flattened list rather than a copy, so its contents change whenever addAll
	 * or clear runs.
	 */
	public List<Pair<Date, BaseScheduleEntryDescriptor>> getCurrentWrappedList() {
		return mFlattenedEventsList;
	}

	/**
	 * Rebuilds from the whole data set, not just the added items. It reports whether the result
	 * differs from the previous flattened list, comparing pair by pair.
	 */
	private boolean parseAllEventsByDay(@NonNull Collection<BaseScheduleEntryDescriptor> sourceCollection) {
		List<Pair<Date, BaseScheduleEntryDescriptor>> flattenedList = sortAndFlattenEventsList(sourceCollection);
		// update if changed
		boolean listChanged = mFlattenedEventsList == null || !mFlattenedEventsList.equals(flattenedList);

		// set the new values
		if (mFlattenedEventsList == null) {
			mFlattenedEventsList = new ArrayList<>(flattenedList);
		} else {
			mFlattenedEventsList.clear();
			mFlattenedEventsList.addAll(flattenedList);
		}

		return listChanged;
	}

	@NonNull
	public List<Pair<Date, BaseScheduleEntryDescriptor>> sortAndFlattenEventsList(@NonNull Collection<BaseScheduleEntryDescriptor> sourceCollection) {
		// A TreeMap keeps the dates in ascending order, so headers come out chronologically
		// whatever the input order.
		Map<Date, List<BaseScheduleEntryDescriptor>> iterableEventsByDate = new TreeMap<>();

		if (sourceCollection instanceof List) {
			Collections.sort((List<BaseScheduleEntryDescriptor>) sourceCollection);
		}

		for (BaseScheduleEntryDescriptor event : sourceCollection) {
			if (event.date == null) {
				continue;
			}

			final Date localizedDate = event.date.getLocalizedStartDate();
			if (localizedDate == null) {
				continue;
			}

			if (!iterableEventsByDate.keySet().contains(localizedDate)) {
				iterableEventsByDate.put(localizedDate, new ArrayList<>());
			}

			// Within one date, events keep the order they had after the sort.
			iterableEventsByDate.get(localizedDate).add(event);
		}

		return flattenEventsMap(iterableEventsByDate);
	}

	@NonNull
	private List<Pair<Date, BaseScheduleEntryDescriptor>> flattenEventsMap(@NonNull Map<Date, List<BaseScheduleEntryDescriptor>> eventsMap) {
		List<Pair<Date, BaseScheduleEntryDescriptor>> flattenedList = new ArrayList<>();
		for (Date date : eventsMap.keySet()) {
			// add a null event representing the date for this list
			flattenedList.add(new Pair<>(date, null));

			// now add all the events for this day
			List<BaseScheduleEntryDescriptor> events = eventsMap.get(date);
			for (BaseScheduleEntryDescriptor event : events) {
				flattenedList.add(new Pair<>(date, event));
			}
		}

		return flattenedList;
	}

	@Override
	public void clear() {
		super.clear();
		// Both lists are emptied so that counts and positions stay consistent with the empty base
		// data.
		mFlattenedEventsList.clear();
	}

	@Override
	public BaseScheduleEntryDescriptor getItem(int position) {
		throw new UnsupportedOperationException("getItem is not supported for a mixed type list, use getWrappedItem instead");
	}

	/**
	 * Returns null for a loading row. Example with top loading on: position 0 gives null and
	 * position 3 reads flattened index 2.
	 */
	public Pair<Date, BaseScheduleEntryDescriptor> getWrappedItem(int position) {
		if (mLoadingTop) {
			if (position == 0) {
				return null;
			}

			position--;
		}

		// the position has already been shifted past the top loading item at this point
		if (mLoadingBottom && position == getItemCount() - 1) {
			return null;
		}

		return mFlattenedEventsList.get(position);
	}

	@Override
	public int getItemViewType(final int position) {
		// The loading checks come first because getWrappedItem returns null at those positions,
		// and the header check below would then fail.
		if ((mLoadingTop && position == 0) || (mLoadingBottom && position == getItemCount() - 1)) {
			// loading row
			return 2;
		}

		Pair<Date, BaseScheduleEntryDescriptor> data = getWrappedItem(position);
		if (data.second == null) {
			// date header row
			return 1;
		}

		// Event rows use the enum constant's hashCode as their view type, and onCreateViewHolder
		// passes that type on to NewEventScheduleRowViewHolder. Unknown event types become -1 and
		// also reach that holder.
		switch (data.second.eventType) {
			case STAT_EVENT:
				return EventWidgetTypeCode.STAT_EVENT.hashCode();
			case NONSTAT_EVENT:
				return EventWidgetTypeCode.NONSTAT_EVENT.hashCode();
			case NONSTAT_SPORTING_EVENT:
				return EventWidgetTypeCode.NONSTAT_SPORTING_EVENT.hashCode();
			default:
				return -1;
		}
	}

	@Override
	public int getItemCount() {
		// Only one loading row is counted, whichever direction is loading.
		return mFlattenedEventsList.size() +
				(mLoadingPage ? 1 : 0);
	}

	@Override
	public long getItemId(final int position) {
		if (mLoadingTop && position == 0) {
			return TOP_LOADING_VIEW_ID;
		} else if (mLoadingBottom && position == getItemCount() - 1) {
			return BOTTOM_LOADING_VIEW_ID;
		}

		Pair<Date, BaseScheduleEntryDescriptor> data = getWrappedItem(position);

		// header rows use the time of their date as id, event rows use the event's UUID
		if (data.second == null) {
			return data.first.getTime();
		} else {
			return data.second.getUUID();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		Context context = parent.getContext();
		if (viewType == 1) {
			TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.schedule_header_row, parent, false);
			return new ElrenoViewHolder<>(textView, viewType);
		} else if (viewType == 2) {
			View v = LayoutInflater.from(context).inflate(R.layout.media_social_row_loading, parent, false);
			return new ElrenoViewHolder<>(v, viewType);
		}

		// Every view type other than 1 and 2 gets an event row holder built with that type.
		return new NewEventScheduleRowViewHolder(context, viewType);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// Event holders receive the descriptor. A holder whose root view is a TextView is treated
		// as a date header and shows either the "today" string or the full formatted date.
		Pair<Date, BaseScheduleEntryDescriptor> data = getWrappedItem(position);
		if (holder instanceof NewEventScheduleRowViewHolder) {
			((NewEventScheduleRowViewHolder) holder).update(data.second);
		} else if (holder.itemView instanceof TextView) {
			TextView header = (TextView) holder.itemView;
			if (DateUtils.isToday(data.first.getTime())) {
				header.setText(R.string.events_time_today);
			} else {
				header.setText(DateFormatUtil.getFullDate(holder.itemView.getContext(), data.first));
			}
		}
	}

	/**
	 * dataIndex counts only event rows, from zero, skipping headers. The result is the flattened
	 * index of the header above that event, or -1 if there are fewer events. Example: for H, a, b,
	 * H, c, a dataIndex of 2 reaches c and returns 3. The index ignores any top loading row.
	 */
	public int translateDataIndexToNearestHeader(final int dataIndex) {
		int index = 0, currentIndex = -1;
		for (Pair<Date, BaseScheduleEntryDescriptor> pair : mFlattenedEventsList) {
			if (pair.second == null) {
				// indexOf uses equals, and it lands on this header because each date appears only
				// once as a header.
				index = mFlattenedEventsList.indexOf(pair);
			} else if (++currentIndex == dataIndex) {
				return index;
			}
		}

		return -1;
	}

	public void setLoadingPage(final PagingDirection direction) {
		switch (direction) {
			case TOP:
				mLoadingTop = true;
				mLoadingPage = true;
				notifyItemInserted(0);
				break;
			case BOTTOM:
				mLoadingBottom = true;
				mLoadingPage = true;
				// The flag is set before notifying, so getItemCount already includes the new row
				// and count minus one is its position.
				notifyItemInserted(getItemCount() - 1);
				break;
			default:
				// Clearing mLoadingPage first drops the loading row from getItemCount, which the
				// removal positions below rely on.
				mLoadingPage = false;
				if (mLoadingTop) {
					mLoadingTop = false;
					notifyItemRemoved(0);
				}

				// the item count no longer includes the loading row, so it is the position the loading row had
				if (mLoadingBottom) {
					mLoadingBottom = false;
					notifyItemRemoved(getItemCount());
				}
				break;
		}
	}

	public void updateFavoritedForEvent(String eventId, boolean favorited) {
		// Matches the first event row whose id equals eventId. Header pairs are filtered out first
		// because their event is null.
		ElrenoOptional<Pair<Date, BaseScheduleEntryDescriptor>> scheduleEvent = ElrenoStream.of(getCurrentWrappedList())
				.filter(pair -> Objects.nonNull(pair.second))
				.filter(pair -> pair.second.id.equals(eventId))
				.findFirst();

		if (scheduleEvent.isPresent()) {
			scheduleEvent.get().second.favorited = favorited;
			// The flattened index is shifted by one when a top loading row occupies position 0,
			// which turns it into an adapter position.
			notifyItemChanged(getCurrentWrappedList().indexOf(scheduleEvent.get()) + (mLoadingTop ? 1 : 0));
		}
	}
}
