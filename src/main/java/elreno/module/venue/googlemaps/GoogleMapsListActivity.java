/*
 * Loads the organisation's maps from the service, or one map when the launching URI carries a
 * mapId, and opens the chosen map. KML maps load through the shared KML manager and go on to the
 * categories screen when onKmlDownloadResponse reports success. JPEG maps open in the image
 * activity. A response with more than one map is listed by the nested adapter, while a single map
 * is opened at once. finishActivityForSingleMap then closes this screen so back skips a list that
 * was never shown. Each onResume registers the download listener and then fetches again.
 */
package elreno.module.venue.googlemaps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.googlemaps.ElrenoGoogleMap;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.manager.VenueKmlManager;
import elreno.module.ElrenoActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitGoogleMapsService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

/**
 * Direct User to the List of Maps Available for the Selected Org, opening the selected map as a KML map or as an image.
 */
public class GoogleMapsListActivity extends ElrenoActivity
{
	/**
	 * Content types are compared exactly. A map whose type is neither value opens nothing in
	 * onMapSelected.
	 */
	public static final String KML_MAP_TYPE = "application/kml";
	/**
	 * Matched exactly, so any other image content type falls to the branch that only hides
	 * progress.
	 */
	public static final String IMAGE_MAP_TYPE = "image/jpeg";

	/**
	 * Stays null on the mapId path, which makes finishActivityForSingleMap close the activity
	 * after opening.
	 */
	private List<ElrenoGoogleMap> mMaps;
	private GoogleMapsMapListAdapter mAdapter;

	private RecyclerView mMapsRecyclerView;
	private ElrenoProxy mProxy;
	/**
	 * Empty means list by organisation; parseExtras replaces it with the URI's mapId parameter.
	 */
	private String mMapId = "";

	private GoogleMapsMapListAdapter.OnMapSelectedListener mMapSelectedListener = new GoogleMapsMapListAdapter.OnMapSelectedListener()
	{
		@Override
		public void onMapSelected(ElrenoGoogleMap map)
		{
			showProgress();

			// Use different activities for different types of maps
			if(map.asset.contentType.equals(KML_MAP_TYPE))
			{
				// The download runs separately and its result arrives in onKmlDownloadResponse,
				// which onResume registered, so progress stays up until then.
				mProxy.getKmlManager().initKmlManager(map, GoogleMapsListActivity.this, null);
			}
			else if(map.asset.contentType.equals(IMAGE_MAP_TYPE))
			{
				Intent intent = new Intent(getApplicationContext(), GoogleMapsImageMapActivity.class);
				intent.putExtra(GoogleMapsImageMapActivity.GOOGLE_MAP, map);
				startActivity(intent);
				// Closes only when no list was shown.
				finishActivityForSingleMap();
			}
			else
			{
				hideProgress();
			}
		}
	};

	/**
	 * On success the categories screen opens; on failure an error shows and the list stays.
	 * Progress is hidden in both cases.
	 */
	private VenueKmlManager.OnKmlDownloadResponseListener onKmlDownloadResponse = downloadSuccessful ->
	{
		if(downloadSuccessful)
		{
			startActivity(new Intent(getApplicationContext(), GoogleMapsCategoriesActivity.class));
			finishActivityForSingleMap();
		}
		else
		{
			ElrenoLogger.showOopsError(getApplicationContext());
		}

		hideProgress();
	};

	/**
	 * Kill this activity if no map list was loaded or it holds a single Google Map, no need to show a selection list in this case.
	 */
	private void finishActivityForSingleMap()
	{
		// With three maps the list was shown, so this activity stays and back returns to it.
		if(mMaps == null || mMaps.size() == 1)
		{
			finish();
		}
	}

	@Override
	public int getContentResourceID()
	{
		return R.layout.google_maps_list_activity;
	}

	@Override
	public void parseExtras(Bundle extras)
	{
		super.parseExtras(extras);

		// getQueryParameter gives null when the parameter is absent, and TextUtils.isEmpty treats
		// that the same as the empty default.
		mMapId = getIntent().getData().getQueryParameter("mapId");
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The list title is set only in list mode, not when a single map is requested by id.
		if(getSupportActionBar() != null && TextUtils.isEmpty(mMapId))
		{
			getSupportActionBar().setTitle(R.string.venue_select_maps_from_list);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
		}

		mProxy = ElrenoProxy.getInstance();
		mMapsRecyclerView = findViewById(R.id.mapsRecyclerView);
		mMapsRecyclerView.setLayoutManager(new LinearLayoutManager(this));

		showProgress();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if(mProxy == null)
		{
			mProxy = ElrenoProxy.getInstance();
		}

		// Set before the fetch so a KML download started by a selection reports back to this
		// instance.
		mProxy.getKmlManager().setKmlDownloadListener(onKmlDownloadResponse);

		// Runs on every resume, so coming back from another screen loads the list again.
		getGoogleMapsFromService();
	}

	private void getGoogleMapsFromService()
	{
		RetrofitGoogleMapsService googleMapsService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitGoogleMapsService.class);

		if(TextUtils.isEmpty(mMapId))
		{
			Call<List<ElrenoGoogleMap>> googleMapsCall = googleMapsService.getGoogleMapsByOrg(ElrenoConfig.organizationMnemonic());
			googleMapsCall.enqueue(new Callback<List<ElrenoGoogleMap>>()
			{
				@Override
				public void onResponse(Call<List<ElrenoGoogleMap>> call, Response<List<ElrenoGoogleMap>> response)
				{
					if(response.isSuccessful())
					{
						mMaps = response.body();

						// A single map skips the list and no adapter is created. Its selection
						// then finishes this activity through finishActivityForSingleMap.
						if(mMaps.size() == 1)
						{
							mMapSelectedListener.onMapSelected(mMaps.get(0));
						}
						else
						{
							// Reuses the adapter across resumes so the RecyclerView keeps the same
							// adapter.
							if(mAdapter != null)
							{
								mAdapter.setData(mMaps);
								mAdapter.notifyDataSetChanged();
							}
							else
							{
								mAdapter = new GoogleMapsMapListAdapter(mMaps);
								mMapsRecyclerView.setAdapter(mAdapter);
							}

							// Set after each refresh so row taps always reach
							// mMapSelectedListener.
							mAdapter.setOnMapSelectedListener(mMapSelectedListener);
						}

						hideProgress();
					}
					else
					{
						ElrenoLogger.showDebugMessage(GoogleMapsListActivity.this, response);
						// A non-2xx response goes to onFailure with a null throwable, so both
						// paths share the error display and hideProgress.
						onFailure(call, null);
					}
				}

				@Override
				public void onFailure(Call<List<ElrenoGoogleMap>> call, Throwable t)
				{
					ElrenoLogger.showGenericError(GoogleMapsListActivity.this, t);
					hideProgress();
				}
			});
		}
		else
		{
			Call<ElrenoGoogleMap> googleMapsCall = googleMapsService.getGoogleMapsById(ElrenoConfig.organizationMnemonic(), mMapId);
			googleMapsCall.enqueue(new Callback<ElrenoGoogleMap>()
			{
				@Override
				public void onResponse(Call<ElrenoGoogleMap> call, Response<ElrenoGoogleMap> response)
				{
					if(response.isSuccessful())
					{
						showProgress();
						mMapSelectedListener.onMapSelected(response.body());
					}
					else
					{
						ElrenoLogger.showDebugMessage(GoogleMapsListActivity.this, response);
						onFailure(call, null);
					}
				}

				@Override
				public void onFailure(Call<ElrenoGoogleMap> call, Throwable t)
				{
					ElrenoLogger.showGenericError(GoogleMapsListActivity.this, t);
					hideProgress();
				}
			});
		}
	}

	/**
	 * Shows one text row per map, and a row tap hands that map to the activity's selection
	 * listener.
	 */
	public static class GoogleMapsMapListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		private List<ElrenoGoogleMap> mMaps;
		private OnMapSelectedListener mMapSelectedListener;

		interface OnMapSelectedListener
		{
			void onMapSelected(ElrenoGoogleMap map);
		}

		GoogleMapsMapListAdapter(List<ElrenoGoogleMap> maps)
		{
			super();
			setData(maps);
		}

		public void setData(List<ElrenoGoogleMap> maps)
		{
			mMaps = maps;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			TextView textView = new TextView(parent.getContext());
			textView.setTextSize(18);
			// The same dimension pads all four sides of each row.
			int padding = parent.getResources().getDimensionPixelSize(R.dimen.google_maps_card_padding);
			textView.setPadding(padding, padding, padding, padding);
			// Long map names stay on one line and end in an ellipsis.
			textView.setMaxLines(1);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
			textView.setBackgroundResource(R.drawable.default_touch_highlight);

			return new GoogleMapsMapListViewHolder(textView);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			final ElrenoGoogleMap map = mMaps.get(position);
			final TextView textView = ((TextView)holder.itemView);
			textView.setText(map.displayName);

			holder.itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Depends on setOnMapSelectedListener, which onResponse calls right after the
					// adapter is created or updated.
					mMapSelectedListener.onMapSelected(map);
				}
			});
		}

		@Override
		public int getItemCount()
		{
			return mMaps.size();
		}

		void setOnMapSelectedListener(OnMapSelectedListener listener)
		{
			mMapSelectedListener = listener;
		}

		private class GoogleMapsMapListViewHolder extends RecyclerView.ViewHolder
		{
			GoogleMapsMapListViewHolder(View itemView)
			{
				super(itemView);
			}
		}
	}
}
