/*
 * Lets the user toggle area and level filter rows held by the shared KML manager, shows the
 * matching count on the results button, and closes through that button, back, or the Done menu
 * item. The adapter reports count changes through updateFilterResults and emptiness through
 * mFilterListener, which enables or disables Done. Both listeners are attached in onResume and
 * detached in onPause, and the adapter itself is only created on the first onResume. Done updates
 * need mMenu, which exists only after onCreateOptionsMenu.
 */
package elreno.module.venue.googlemaps;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.melrera.elreno.core.R;

import elreno.ElrenoProxy;
import elreno.manager.VenueKmlManager;
import elreno.module.ElrenoActivity;

/**
 * Activity to show List of buttons which user can select to filter google maps results. It is closed by the results button as well as using back button or
 * overflow menu Done. If user does 100% filter, Done is disabled.
 */
public class GoogleMapsFilterActivity extends ElrenoActivity implements GoogleMapsFilterAdapter.UpdateFilterResultsListener
{
	private GoogleMapsFilterAdapter mAdapter;
	private RecyclerView mFilteredListView;
	private Button mResultsButton;
	private VenueKmlManager mManager;
	/**
	 * Captured in onCreateOptionsMenu and null before that, so Done-state updates made earlier are
	 * skipped.
	 */
	private Menu mMenu;

	/**
	 * The adapter calls this after each row tap, passing true when the manager's current filtered
	 * list has become empty.
	 */
	private FilteredEmptyListListener mFilterListener = new FilteredEmptyListListener()
	{
		@Override
		public void disableDoneMenu(boolean isDisabled)
		{
			if(mMenu != null)
			{
				if(isDisabled)
				{
					mMenu.findItem(R.id.menu_done_text).setEnabled(false);
				}
				else
				{
					mMenu.findItem(R.id.menu_done_text).setEnabled(true);
				}
			}
		}
	};

	public interface FilteredEmptyListListener
	{
		/***
		 * method to disable Done menu item
		 * @param isDisabled value to show if item disabled.
		 */
		void disableDoneMenu(boolean isDisabled);
	}

	@Override
	public int getContentResourceID()
	{
		return R.layout.google_maps_filter_activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mManager = ElrenoProxy.getInstance().getKmlManager();
		// Without loaded KML data there is nothing to filter, so the activity finishes.
		if(!mManager.isKmlInitialized())
		{
			finish();
		}

		if(getSupportActionBar() != null)
		{
			getSupportActionBar().setTitle(R.string.venue_filter_map);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
		}

		mResultsButton = findViewById(R.id.resultText);
		mResultsButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});

		Button resetButton = findViewById(R.id.resetButton);
		if(resetButton != null)
		{
			resetButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					mManager.resetCurrentFilterList();
					// Besides redrawing the rows, this fires the adapter's data observer, which
					// refreshes the results button text through updateFilterResults.
					mAdapter.notifyDataSetChanged();
				}
			});
		}

		mFilteredListView = findViewById(R.id.filteredListRecyclerView);
		mFilteredListView.setLayoutManager(new LinearLayoutManager(this));
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Detached while paused so the adapter cannot update this activity's views; onResume
		// attaches both listeners again.
		mAdapter.setUpdateFilterResultsListener(null);

		if(mFilterListener != null)
		{
			mAdapter.setFilterListListener(null);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Only re-enables Done here; disabling happens through mFilterListener after a row tap.
		if(!mManager.getCurrentFilteredList().isEmpty() && mMenu != null)
		{
			mMenu.findItem(R.id.menu_done_text).setEnabled(true);
		}

		if(mAdapter != null)
		{
			// setData rereads the manager's lists, but its count update does nothing because
			// onPause cleared the listener. The notifyDataSetChanged below, through the data
			// observer, refreshes the count.
			mAdapter.setData(mManager);
			mAdapter.setUpdateFilterResultsListener(this);
			mAdapter.notifyDataSetChanged();
		}
		else
		{
			// The constructor sets this activity as listener before setData, so the button shows
			// the count as soon as the adapter exists.
			mAdapter = new GoogleMapsFilterAdapter(mManager, this);
			mFilteredListView.setAdapter(mAdapter);
		}

		if(mFilterListener != null)
		{
			mAdapter.setFilterListListener(mFilterListener);
		}
	}

	@Override
	public void updateFilterResults()
	{
		// With 12 placemarks in the current filtered list, venue_see_results is formatted with 12.
		mResultsButton.setText(getString(R.string.venue_see_results, mManager.getCurrentFilteredList().size()));
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		mMenu = menu;
		MenuInflater mInflater = getMenuInflater();
		mInflater.inflate(R.menu.venue_filter_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		if(item.getItemId() == R.id.menu_done_text)
		{
			// Done only finishes; the item is still passed to super.
			finish();
		}

		return super.onOptionsItemSelected(item);
	}
}
