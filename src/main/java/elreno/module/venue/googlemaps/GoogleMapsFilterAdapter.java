package elreno.module.venue.googlemaps;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melrera.elreno.core.R;

import java.util.ArrayList;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.manager.VenueKmlManager;

/**
 * RecyclerView adapter for filtered google maps, showing a header and filter buttons for the areas and for the levels.
 */
class GoogleMapsFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private UpdateFilterResultsListener mResultsListener;
	private GoogleMapsFilterActivity.FilteredEmptyListListener mFilterListener;
	private ArrayList<VenueKmlManager.CheckedPlacemark> mCheckedPlacemarkAreaList; //filter button list
	private ArrayList<VenueKmlManager.CheckedPlacemark> mCheckedPlacemarkLevelList;
	private VenueKmlManager mManager;

	interface UpdateFilterResultsListener
	{
		/**
		 * Function to update number of search results.
		 */
		void updateFilterResults();
	}

	private class HeaderFilterViewHolder extends RecyclerView.ViewHolder
	{
		HeaderFilterViewHolder(Context context)
		{
			this(new GoogleMapsFilterHeaderView(context));
		}

		HeaderFilterViewHolder(GoogleMapsFilterHeaderView itemView)
		{
			super(itemView);
		}
	}

	private class RowFilterViewHolder extends RecyclerView.ViewHolder
	{
		RowFilterViewHolder(Context context)
		{
			this(new GoogleMapsFilterRowView(context));
		}

		RowFilterViewHolder(GoogleMapsFilterRowView itemView)
		{
			super(itemView);
		}
	}

	/**
	 * Function to update number of search results.
	 * Note: Also called whenever the data set changes, e.g. from the Reset Button.
	 */
	private void updateFilterCount()
	{
		if(mResultsListener != null)
		{
			mResultsListener.updateFilterResults();
		}
	}

	GoogleMapsFilterAdapter(VenueKmlManager manager, UpdateFilterResultsListener listener)
	{
		super();
		// The listener is set before setData so that the initial count reaches it.
		setUpdateFilterResultsListener(listener);
		// Every notifyDataSetChanged goes through this observer and refreshes the result count.
		// That covers reset, row clicks and onResume.
		registerAdapterDataObserver(new GoogleMapsFilterAdapterDataObserver());
		setData(manager);
	}

	/**
	 * Setup the Google Map Manager data for the Activity.
	 *
	 * @param manager Class holding the Kml Manager single instance.
	 */
	public void setData(VenueKmlManager manager)
	{
		mManager = manager;
		// The count comes from the manager's filtered list, not from the lists assigned below, so
		// it does not need them first.
		updateFilterCount();

		mCheckedPlacemarkAreaList = manager.getCheckedPlacemarkAreaList();
		mCheckedPlacemarkLevelList = manager.getCheckedPlacemarkLevelList();
	}

	void setUpdateFilterResultsListener(UpdateFilterResultsListener listener)
	{
		mResultsListener = listener;
	}

	private class GoogleMapsFilterAdapterDataObserver extends RecyclerView.AdapterDataObserver
	{
		@Override
		public void onChanged()
		{
			super.onChanged();
			updateFilterCount();
		}
	}

	@Override
	public int getItemCount()
	{
		// Rows are laid out as area header, areas, level header, levels, and each header appears
		// only if its list is non-empty. With 3 areas and 2 levels: 0 header, 1-3 areas, 4 header,
		// 5-6 levels, so the count is 7.
		return /* number of checked places Levels and Locations*/
				/* for header size always 1 */
				(hasLevels() ? 1 : 0) + mCheckedPlacemarkLevelList.size() +
						/* for header size always 1 */
						(hasAreas() ? 1 : 0) + mCheckedPlacemarkAreaList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		switch(viewType)
		{
			// Area and level rows share one view. The type only decides which list getItem reads
			// and what is passed to updateCheckedLists.
			case 1:
			case 2:
				return new RowFilterViewHolder(parent.getContext());
			case 0:
				return new HeaderFilterViewHolder(parent.getContext());
		}

		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		if(holder instanceof HeaderFilterViewHolder)
		{
			final GoogleMapsFilterHeaderView headerView = (GoogleMapsFilterHeaderView)holder.itemView;

			// Position 0 with areas is the area header (tier 0). Any other header, including
			// position 0 when there are only levels, uses tier 1.
			if(position == 0 && !mCheckedPlacemarkAreaList.isEmpty())
			{
				String name = mManager.getLocationTierName(0);
				// A null tier name leaves the header's current text unchanged.
				if(name != null)
				{
					headerView.setText(name);
				}
			}
			else
			{
				String name = mManager.getLocationTierName(1);
				if(name != null)
				{
					headerView.setText(name);
				}
			}
		}
		else if(holder instanceof RowFilterViewHolder)
		{
			final GoogleMapsFilterRowView rowView = (GoogleMapsFilterRowView)holder.itemView;

			//Button needs to expand the width of the view
			rowView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			VenueKmlManager.CheckedPlacemark data = getItem(position);
			initRowViewData(rowView, data, holder.getItemViewType());
		}
	}

	/**
	 * Search through all the content to find the checked placemark.
	 *
	 * @param position Index of the category button.
	 * @return Checked Placemark category.
	 */
	private VenueKmlManager.CheckedPlacemark getItem(final int position)
	{
		VenueKmlManager.CheckedPlacemark category = null;

		if(getItemViewType(position) == 1)
		{
			category = mCheckedPlacemarkAreaList.get(position - 1);
		}
		else if(getItemViewType(position) == 2)
		{
			//If we have both sets of categories we need to move the check down past the number of area buttons plus both headers.
			//mCheckedPlacemarkAreaList.size() -> number of buttons in first list
			// +1 -> Area header
			// +1 -> Level header
			if(hasAreas())
			{
				// The level index is the position minus the area count minus both headers. With 3
				// areas, position 5 maps to level 0.
				category = mCheckedPlacemarkLevelList.get(position - mCheckedPlacemarkAreaList.size() - 1 - 1);
			}
			else
			{
				// With no areas the only header is at 0, so levels start at position 1.
				category = mCheckedPlacemarkLevelList.get(position - 1);
			}
		}

		return category;
	}

	/**
	 * Setup the layout of the category button.
	 *
	 * @param view       Category layout.
	 * @param data       Checked placemark shown by the button.
	 * @param buttonType View type of the row, 1 for an area, 2 for a level.
	 */
	private void initRowViewData(final GoogleMapsFilterRowView view, final VenueKmlManager.CheckedPlacemark data, final int buttonType)
	{
		view.setText(data.name);
		view.setOnClickListener(createRowViewClickListener(data, buttonType));
		view.setCheck(data.check);
	}

	/**
	 * Set the filter value based on if user touched button or not, update filter buttons with new data.
	 *
	 * @param data       Checked placemark shown by the button.
	 * @param buttonType View type of the row, 1 for an area, 2 for a level.
	 * @return Instance of a button click.
	 */
	private View.OnClickListener createRowViewClickListener(final VenueKmlManager.CheckedPlacemark data, final int buttonType)
	{
		VenueKmlManager manager = ElrenoProxy.getInstance().getKmlManager();

		return new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The analytics event is sent only when a filter is being switched on.
				if(!data.check)
				{
					ElrenoProxy.getInstance().sendGAEvent(R.string.ga_maps_map_poi, ElrenoGACategory.MAP, data.name);
				}

				manager.updateCheckedLists(data.name, !data.check, buttonType);
				// The lists are re-read from the manager after the update, before all rows rebind.
				setData(manager);
				notifyDataSetChanged();
				// If list is empty means no filters, 100% filtered, lets disable the done
				if(manager.getCurrentFilteredList().isEmpty())
				{
					mFilterListener.disableDoneMenu(true);
				}
				else
				{
					mFilterListener.disableDoneMenu(false);
				}
			}
		};
	}

	//ItemViewType: 0 is a header, 1 an area button, 2 a level button, -1 none of these
	@Override
	public int getItemViewType(int position)
	{
		int type = -1;

		// Position 0 is a header whenever either list has items. The level header sits at
		// areas.size() + 1 only when there are areas; otherwise it is position 0. Positions
		// 1..areas.size() are area rows, and every other position is a level row if there are
		// levels. The type is -1 only when both lists are empty, and then getItemCount is 0.
		if((position == 0 && (hasAreas() || hasLevels())) || (hasAreas() && position == mCheckedPlacemarkAreaList.size() + 1))
		{
			type = 0;
		}
		else if(hasAreas() && (position > 0 && position < mCheckedPlacemarkAreaList.size() + 1))
		{
			type = 1;
		}
		else if(hasLevels())
		{
			type = 2;
		}

		return type;
	}

	/**
	 * Sets the listener told whether the filtered list is empty or 100% filtered out.
	 *
	 * @param listener listener for the current state of the filtered list.
	 */
	void setFilterListListener(GoogleMapsFilterActivity.FilteredEmptyListListener listener)
	{
		mFilterListener = listener;
	}

	private boolean hasAreas()
	{
		return !mCheckedPlacemarkAreaList.isEmpty();
	}

	private boolean hasLevels()
	{
		return !mCheckedPlacemarkLevelList.isEmpty();
	}
}
