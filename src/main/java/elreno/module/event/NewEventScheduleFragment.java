/*
 * Displays an organization's event schedule as a paged list that loads more events as the user
 * scrolls toward either end. onRefresh fetches the first page with this fragment as the callback,
 * and generateAdapter records the paging direction, the first and last event ids and the scroll
 * target. The scroll listener then requests further pages keyed by those ids. Each page callback
 * merges the new events into the adapter and animates the change through DiffUtil, and
 * mLoadingPage keeps page requests to one at a time. A menu action, enabled only when the schedule
 * has a calendar link, either opens that link or adds upcoming events to the device calendar.
 */
package elreno.module.event;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.ScheduleConfig;
import com.melrera.elreno.fan360.config.viewDescriptor.BaseScheduleEntryDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadataType;
import com.melrera.elreno.fan360.config.viewDescriptor.NavigableDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.NavigationType;
import com.melrera.elreno.fan360.enums.PagingDirection;
import com.melrera.elreno.fan360.events.EventCalendarImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitEventService;
import elreno.service.retrofit.callback.ElrenoRetrofitErrorCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.ElrenoNavigator;
import elreno.util.ViewDescriptorUtils;
import elreno.view.ElrenoRecyclerFragment;

public class NewEventScheduleFragment extends ElrenoRecyclerFragment<ScheduleConfig, NewEventScheduleAdapter> {
	public static final String REFRESH_VIEW_KEY = "refreshView";
	/**
	 * The org id is stored in the arguments under the metadata type's string form.
	 */
	public static final String ORG_ID_KEY = DescriptorMetadataType.ORG_ID.toString();
	/**
	 * Sent as the limit parameter of each paging request.
	 */
	private static final int PAGE_SIZE = 15;
	/**
	 * Paging starts once a fully visible row is within this many positions of either end of the
	 * adapter.
	 */
	private static final int VIEW_LOAD_BUFFER = 10;
	/**
	 * Assigned only in onRefresh, so page requests from the scroll listener depend on a first-page
	 * load having run.
	 */
	private RetrofitEventService mEventService;
	private String mOrgId;
	// set when calendar permission arrives before the events are loaded, so the dialog is shown afterwards
	private boolean mPendingEventsDialog;
	private NavigableDescriptor mCalendarLink;
	/**
	 * Ids of the earliest and latest loaded events, sent as startId when paging up or down.
	 */
	private String mFirstId, mLastId;
	/**
	 * The scroll listener checks this to decide whether more pages can be requested above or
	 * below.
	 */
	private PagingDirection mPagingDirection;
	/**
	 * Index of the event to scroll to after the first load. It is reset to 0 once used, so the
	 * jump happens only once.
	 */
	private int mOrdinality;
	/**
	 * mSkipNextLoad suppresses a single onRefresh fetch. mRefreshOnView makes every refresh fetch
	 * and turns off caching.
	 */
	private boolean mLoadingPage, mSkipNextLoad, mRefreshOnView;


	/**
	 * parseArguments reads these values back.
	 */
	public static NewEventScheduleFragment newInstance(@NonNull String orgId, boolean refreshOnView) {
		NewEventScheduleFragment fragment = new NewEventScheduleFragment();

		Bundle args = new Bundle();
		args.putString(ORG_ID_KEY, orgId);
		args.putBoolean(REFRESH_VIEW_KEY, refreshOnView);
		fragment.setArguments(args);

		return fragment;
	}

	public static NewEventScheduleFragment newInstance(@NonNull String orgId) {
		return newInstance(orgId, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// pull-to-refresh is disabled for the schedule
		getPtrContainer().setEnabled(false);

		getRecyclerView().addOnScrollListener(new ScheduleRecyclerScrollListener());

		return view;
	}

	@Override
	public void parseArguments(Bundle bundle) {
		super.parseArguments(bundle);

		// Both values are read only when the org id is present, so a bundle without it leaves
		// mRefreshOnView false.
		if (bundle != null && bundle.containsKey(ORG_ID_KEY)) {
			mOrgId = bundle.getString(ORG_ID_KEY);
			mRefreshOnView = bundle.getBoolean(REFRESH_VIEW_KEY, false);
		}
	}

	@Override
	protected void addDataToAdapter(@NonNull NewEventScheduleAdapter newEventScheduleAdapter, @NonNull ScheduleConfig data) {
		newEventScheduleAdapter.addAll(data.events);

		// Shows the calendar dialog that calendarPermissionAdded deferred, now that events have
		// arrived, and clears the flag so it appears once.
		if (mPendingEventsDialog) {
			mPendingEventsDialog = false;
			onMenuInsertEventsToCalendar();
		}
	}

	@Override
	public void onRefresh() {
		// A fetch happens only when nothing is shown yet or refresh-on-view is set, and not even
		// then if skipNextReload was called. The skip flag is cleared on every call, so it
		// suppresses at most one refresh.
		if (getAdapter() == null || getAdapter().getItemCount() == 0 || mRefreshOnView) {
			if (!mSkipNextLoad) {
				mEventService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitEventService.class);
				mEventService
						.getScheduleForOrg(mOrgId, generateFirstPageQueryParams(), getCacheControlValue())
						.enqueue(this);
			}
		}

		mSkipNextLoad = false;
	}

	@Override
	protected String getCacheControlValue() {
		if (mRefreshOnView) {
			// prevent client from caching the API request in this case
			return RetrofitFan360ServiceProvider.getCacheControlValue(false);
		} else {
			return super.getCacheControlValue();
		}
	}

	/**
	 * Generates the query parameters for the initial call for event schedule data; empty by default.
	 */
	@NonNull
	protected HashMap<String, String> generateFirstPageQueryParams() {
		return new HashMap<>();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// When refresh-on-view is set, a fragment that becomes visible while not resumed starts
		// its refresh right away.
		if (!isResumed() && isVisibleToUser && mRefreshOnView) {
			onRefreshInternal();
		}

		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	protected NewEventScheduleAdapter generateAdapter(ScheduleConfig data) {
		// Runs with the first page and records what later calls need: the scroll target, the
		// calendar link, the paging direction and the boundary ids.
		mOrdinality = data.ordinality;
		mCalendarLink = data.link;
		// The options menu is turned on only when a calendar link exists, and
		// onOptionsItemSelected relies on that when it reads the link's navigation type.
		if (mCalendarLink != null) {
			setHasOptionsMenu(true);
		}

		mPagingDirection = data.pagingDirection;

		// make sure that the ids of the first and last event are captured for subsequent paging calls
		if (!data.events.isEmpty()) {
			mFirstId = data.events.get(0).id;
			mLastId = data.events.get(data.events.size() - 1).id;
		}

		mOrdinality = data.ordinality;

		return new NewEventScheduleAdapter(data.events);
	}

	@Override
	public int getErrorMessage() {
		return R.string.events_schedule_error_body;
	}

	@Override
	public int getErrorIcon() {
		return R.drawable.no_events_white;
	}

	@Override
	protected void onComplete() {
		if (mOrdinality > 0) {
			// translateDataIndexToNearestHeader returns an index into the flattened list, which is
			// used here as the adapter position of that event's date header.
			getRecyclerView().scrollToPosition(getAdapter().translateDataIndexToNearestHeader(mOrdinality));
			mOrdinality = 0;
		}

		super.onComplete();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.new_event_share, menu);
		super.onCreateOptionsMenu(menu, menuInflater);
	}

	/**
	 * Opens the calendar link when it is a valid navigation, otherwise adds the upcoming events
	 * to the calendar in the app for app driven links.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (menuItem.getItemId() == R.id.action_add_calendar) {
			// A valid navigation opens the link's intent. Otherwise only app-driven links add
			// events in the app, and any other link type does nothing but still consumes the
			// click.
			if (ViewDescriptorUtils.isValidNavigation(mCalendarLink)) {
				startActivity(ElrenoNavigator.generateIntent(getActivity(), mCalendarLink));
			} else if (mCalendarLink.navigationType == NavigationType.APP_DRIVEN) {
				onMenuInsertEventsToCalendar();
			}

			return true;
		}

		return super.onOptionsItemSelected(menuItem);
	}

	private void onMenuInsertEventsToCalendar() {
		// Without calendar permission, the permission request is shown instead of the dialog.
		// calendarPermissionAdded calls this method again once permission is granted.
		if (!EventCalendarImpl.checkCalendarPermissionsAndShowError(getActivity(), false)) {
			EventCalendarImpl.showCalendarPermissionsRequest(getActivity());
		} else {
			final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setTitle(R.string.event_add_to_calendar_title)
					.setMessage(R.string.event_add_upcoming_to_calendar_message)
					.setNegativeButton(R.string.dialog_negative_no, null)
					.setPositiveButton(R.string.dialog_positive_yes, (dialog1, which) -> {
						// GA track adding event to calendar
						ElrenoProxy.getInstance().sendGAEvent(R.string.ga_add_to_calendar, ElrenoGACategory.EVENT, 0);
						// only events that have not started yet are added
						List<BaseScheduleEntryDescriptor> events = new ArrayList<>(getAdapter().getData());
						// Works on a copy, so removing past events leaves the adapter's data
						// untouched. An event is dropped when its start date is before the moment
						// the button is tapped.
						for (Iterator<BaseScheduleEntryDescriptor> it = events.iterator(); it.hasNext(); ) {
							BaseScheduleEntryDescriptor event = it.next();
							if (event.date.startDate.before(new Date())) {
								it.remove();
							}
						}
						CalendarAsyncQueryHandler.addUpcomingScheduleToCalendar(getActivity(), events);
					});

			AlertDialog dialogBox = dialog.create();
			// The dialog can be closed only through its buttons.
			dialogBox.setCanceledOnTouchOutside(false);

			dialogBox.show();
		}
	}

	/**
	 * Called once calendar permission has been granted.
	 */
	public void calendarPermissionAdded() {
		// Events count as loaded only when an adapter exists and its data is not empty.
		List<BaseScheduleEntryDescriptor> events = getAdapter() != null ? getAdapter().getData() : null;
		// when the events are not loaded yet the dialog is shown once they are
		if (events != null && !events.isEmpty()) {
			onMenuInsertEventsToCalendar();
		} else {
			mPendingEventsDialog = true;
		}
	}

	/**
	 * Builds the callback for one page request. The direction decides whether new events are
	 * prepended or appended and which boundary id is updated.
	 */
	private Callback<ScheduleConfig> generatePageCallback(PagingDirection direction) {
		return new ElrenoRetrofitErrorCallback<ScheduleConfig>(getActivity()) {
			@Override
			protected void onSuccess(final Call<ScheduleConfig> call, final Response<ScheduleConfig> response) {
				ScheduleConfig data = response.body();
				if (data == null) {
					// A missing body is handled as a failure with a null throwable, which also
					// clears the loading state.
					onFailure(call, null);
					return;
				}

				List<BaseScheduleEntryDescriptor> events = data.events;
				// always reset the paging load state before moving on
				mLoadingPage = false;
				// The merged direction decides which ways the scroll listener may keep paging.
				mPagingDirection = PagingDirection.combine(data.pagingDirection, mPagingDirection);
				// Removing the loading row before the diff is dispatched makes adapter positions
				// equal flattened list indices, which that dispatch assumes.
				getAdapter().setLoadingPage(PagingDirection.NONE);

				// drop the events that are already loaded
				events.removeAll(getAdapter().getData());

				// When every received event was already loaded, nothing changes and the boundary
				// ids stay as they were.
				if (events.isEmpty()) {
					return;
				}

				// build the resulting list first so the changes can be diffed against the current one
				List<BaseScheduleEntryDescriptor> adjustedEvents = new ArrayList<>(getAdapter().getData());
				if (direction == PagingDirection.TOP) {
					adjustedEvents.addAll(0, events);
				} else if (direction == PagingDirection.BOTTOM) {
					adjustedEvents.addAll(events);
				}
				List<Pair<Date, BaseScheduleEntryDescriptor>> adjustedData = getAdapter().sortAndFlattenEventsList(adjustedEvents);
				// The diff is computed on a sorted, flattened copy before the adapter is touched,
				// because addAll below rewrites the same list that getCurrentWrappedList returns.
				// Move detection is on.
				DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ScheduleDiffCallback(getAdapter().getCurrentWrappedList(), adjustedData), true);

				if (direction == PagingDirection.TOP) {
					// The data must be in the adapter before dispatching, so that the counts and
					// items the RecyclerView reads during the update match the new list.
					getAdapter().addAll(0, events);
				} else if (direction == PagingDirection.BOTTOM) {
					getAdapter().addAll(events);
				}

				// Runs on the UI thread anyways so we don't need to worry about switching threads
				result.dispatchUpdatesTo(getAdapter());

				// make sure that the ids of the first and last event are captured for subsequent paging calls
				if (direction == PagingDirection.TOP) {
					// The boundary ids come from the new page in the order the response returned
					// it, after duplicates were removed.
					mFirstId = events.get(0).id;
				} else if (direction == PagingDirection.BOTTOM) {
					mLastId = events.get(events.size() - 1).id;
				}
			}

			@Override
			public void onFailure(Call<ScheduleConfig> call, Throwable t) {
				// always reset the paging load state before moving on
				mLoadingPage = false;
				// Clearing mLoadingPage lets the scroll listener request pages again on the next
				// scroll.
				getAdapter().setLoadingPage(PagingDirection.NONE);

				ElrenoLogger.showGenericError(NewEventScheduleFragment.this.getActivity(), t);
			}
		};
	}

	/**
	 * Makes the next onRefresh skip its fetch, once.
	 */
	public void skipNextReload() {
		mSkipNextLoad = true;
	}

	public void updateFavoritedForEvent(final String eventId, final boolean favorited) {
		getAdapter().updateFavoritedForEvent(eventId, favorited);
	}

	/**
	 * Compares two flattened lists. Rows are the same item when their keys match, using date
	 * millis for headers and UUID for events as the adapter's getItemId does. Contents are the
	 * same when the pairs are equal, which compares both the date and the event.
	 */
	private static class ScheduleDiffCallback extends DiffUtil.Callback {
		private final List<Pair<Date, BaseScheduleEntryDescriptor>> mOldList, mNewList;

		public ScheduleDiffCallback(List<Pair<Date, BaseScheduleEntryDescriptor>> oldList, List<Pair<Date, BaseScheduleEntryDescriptor>> newList) {
			mOldList = oldList;
			mNewList = newList;
		}

		@Override
		public int getOldListSize() {
			return mOldList.size();
		}

		@Override
		public int getNewListSize() {
			return mNewList.size();
		}

		@Override
		public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
			return getItemId(mOldList.get(oldItemPosition)).equals(getItemId(mNewList.get(newItemPosition)));
		}

		private String getItemId(@NonNull Pair<Date, BaseScheduleEntryDescriptor> data) {
			if (data.second == null) {
				return String.valueOf(data.first.getTime());
			} else {
				return String.valueOf(data.second.getUUID());
			}
		}

		@Override
		public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
			return mOldList.get(oldItemPosition).equals(mNewList.get(newItemPosition));
		}
	}

	private class ScheduleRecyclerScrollListener extends RecyclerView.OnScrollListener {
		@Override
		public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// A negative dy means scrolling toward the top. The mLoadingPage check stops a second
			// request while one is still pending.
			LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

			// Check if we need to load the previous or next set of events
			if (dy < 0 && layoutManager.findFirstCompletelyVisibleItemPosition() < VIEW_LOAD_BUFFER && !mLoadingPage &&
					mPagingDirection.canScrollUp()) {
				// An upward scroll with the first fully visible row among the top ten positions
				// requests a TOP page starting from mFirstId.
				loadNextPage(PagingDirection.TOP, mFirstId);
			} else if (dy > 0 && layoutManager.findLastCompletelyVisibleItemPosition() > getAdapter().getItemCount() - VIEW_LOAD_BUFFER && !mLoadingPage &&
					mPagingDirection.canScrollDown()) {
				// Example: with 40 adapter rows, a downward scroll requests a BOTTOM page once the
				// last fully visible position passes 30.
				loadNextPage(PagingDirection.BOTTOM, mLastId);
			}
		}

		private void loadNextPage(final PagingDirection direction, final String id) {
			// Set before the request so later scroll events do not start another one. The loading
			// row appears at the matching end.
			mLoadingPage = true;
			getAdapter().setLoadingPage(direction);

			// Page requests always bypass the cache, unlike the first-page load.
			mEventService
					.getScheduleForOrg(mOrgId, generatePageQueryParameters(direction, id), RetrofitFan360ServiceProvider.getCacheControlValue(false))
					.enqueue(generatePageCallback(direction));
		}
	}

	protected HashMap<String, String> generatePageQueryParameters(@NonNull PagingDirection direction, @NonNull String id) {
		// limit caps each page at PAGE_SIZE events. The direction is sent as its toString value.
		HashMap<String, String> map = new HashMap<>();
		map.put("limit", String.valueOf(PAGE_SIZE));
		// id of the event the page starts from
		map.put("startId", id);
		// we let them know which paging direction we are going to request
		map.put("pageDirection", direction.toString());

		return map;
	}
}
