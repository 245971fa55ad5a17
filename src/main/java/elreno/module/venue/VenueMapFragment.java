/*
 * Shows a venue's maps one level at a time, with a level picker, a category filter list and a
 * legend of sub-categories. onCreateView binds the views and calls afterViews, which builds both
 * drop-down lists and requests the venue's maps. setVenueMaps sorts the maps, hands them to
 * VenueMapView and calls initializeLevels, which downloads level 0's image. Each later level
 * change goes through setCurrentLevel. After an image loads, updateUiForLevel rebuilds the filter
 * list and the legend map from the categories on that level. mMaps, mCurrentLevel, mActiveCategory
 * and the open flags are shared by all of these steps.
 */
package elreno.module.venue;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.enums.PoiCategoryTypeCode;
import com.melrera.elreno.fan360.enums.PoiSubCategoryTypeCode;
import com.melrera.elreno.fan360.venue.PointOfInterest;
import com.melrera.elreno.fan360.venue.VenueMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import retrofit2.Call;
import retrofit2.Response;

import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;
import elreno.module.venue.map.VenueMapImage;
import elreno.module.venue.view.VenueMapView;
import elreno.service.retrofit.RetrofitAssetService;
import elreno.service.retrofit.RetrofitVenueService;
import elreno.service.retrofit.callback.ElrenoRetrofitErrorCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.service.retrofit.provider.RetrofitVenueMapAssetServiceProvider;
import elreno.util.ActionBarHelper;
import elreno.util.LocalizedStringUtil;

public class VenueMapFragment extends BaseModuleFragment implements View.OnClickListener {
	public static final String TAG = "VenueMapFragment";

	/**
	 * Bundle keys written by newInstance and read back by parseArguments.
	 */
	public static final String CATEGORY_KEY = "mCategoryKey";
	public static final String VENUE_ID = "mVenueId";

    /**
     * Both stay null until parseArguments reads them; a null mVenueId makes loadMapsByCategory
     * show an error and stop.
     */
    private String mCategoryKey, mVenueId;

	private VenueMapView mVenueMapView;
	private RelativeLayout mLevelsButton, mFiltersButton;
	private ImageView mLevelsIcon, mFiltersIcon;
	private ListView mFiltersList;
	private ListView mLevelsList;
	private LinearLayout mMapLegend;
	/**
	 * These flags mirror the lists' visibility and are changed only by the open and close methods,
	 * so toggles read them instead of the views.
	 */
	private boolean mIsFiltersOpen = false, mIsLevelsOpen = false;
	/**
	 * mInitialized turns true after the first level image arrives; mIsFirst keeps the first
	 * no-download level switch from showing progress.
	 */
	private boolean mInitialized = false, mIsFirst = true;

	/**
	 * Set when a level download has to close an open filter list, so the success handler reopens
	 * it.
	 */
	protected boolean mReopenFilters;

	private List<VenueMap> mMaps;
	/**
	 * Index into the sorted mMaps, which is also the row position in the levels list.
	 */
	private int mCurrentLevel = 0;
	/**
	 * The previous category is saved when the user picks another level, re-applied after that
	 * level's image loads, then cleared.
	 */
	private PoiCategoryTypeCode mActiveCategory, mPreviousActiveCategory;
	/**
	 * Maps each category to the distinct sub-categories found among its POIs on the current level;
	 * updateLegendMap rebuilds it and showLegend reads it.
	 */
	private HashMap<PoiCategoryTypeCode, Map<PoiSubCategoryTypeCode, ReferenceTerm<PoiSubCategoryTypeCode>>> mLegendMap;
	/**
	 * Categories present on the current level; an empty set keeps the filter list from opening.
	 */
	private HashSet<PoiCategoryTypeCode> mFiltersAvailable = new HashSet<>();
	private View mVenueMapParent;
	private Resources mRes;

    /**
     * Create the VenueMapFragment with either a category key or the venue id
     * @param venueId the venue id
     * @param categoryKey the category key
     * @return a new VenueMapFragment
     */
	public static VenueMapFragment newInstance(String venueId, String categoryKey) {
        // Either id may be null; both are stored so parseArguments sees the keys.
        VenueMapFragment venueMapFragment = new VenueMapFragment();
        Bundle bundle = new Bundle();
        bundle.putString(VENUE_ID, venueId);
        bundle.putString(CATEGORY_KEY, categoryKey);
        venueMapFragment.setArguments(bundle);
		return venueMapFragment;
	}

	@Override
	@SuppressWarnings("ConstantConditions")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.venue_map_fragment, container, false);
		mVenueMapView = view.findViewById(R.id.venueMapView);

		mFiltersButton = view.findViewById(R.id.filtersButton);
		mLevelsButton = view.findViewById(R.id.levelsButton);
		mLevelsIcon = view.findViewById(R.id.levelsIcon);
		mFiltersIcon = view.findViewById(R.id.filtersIcon);
		mMapLegend = view.findViewById(R.id.mapLegend);
		mVenueMapParent = view.findViewById(R.id.venueMapParent);

		// afterViews runs after the views are bound because it attaches the lists to the buttons
		// and positions them below the icons.
		afterViews();

		return view;
	}

	@Override
	public void parseArguments(Bundle arguments) {
		super.parseArguments(arguments);
		// Values are read only when at least one key is present; otherwise earlier values are
		// kept.
		if (arguments != null && (arguments.containsKey(CATEGORY_KEY) || arguments.containsKey(VENUE_ID))) {
            mCategoryKey = arguments.getString(CATEGORY_KEY);
            mVenueId = arguments.getString(VENUE_ID);
		}
	}

	/**
	 * Builds the two drop-down lists in code inside their buttons, then starts loading the maps;
	 * progress stays shown until the request completes.
	 */
	private void afterViews() {
		showProgress();

		mLevelsButton.setOnClickListener(this);
		mFiltersButton.setOnClickListener(this);

		// Create the levels list; this is populated with the level name at each index
		mLevelsList = new ListView(getActivity());
		mLevelsList.setDivider(null);
		// A transparent selector hides the default row highlight.
		mLevelsList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, mLevelsIcon.getId());
		mLevelsList.setLayoutParams(params);
		mLevelsButton.addView(mLevelsList);
		mLevelsList.setVisibility(View.GONE);

		// Create the filter list
		mFiltersList = new ListView(getActivity());
		mFiltersList.setDivider(null);
		mFiltersList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		if (mRes == null) {
			mRes = getResources();
		}
		// The filter list is sized from the ATM button drawable plus 20 px; if the drawable is
		// null, the list keeps the default params from addView.
		Drawable d = mRes.getDrawable(R.drawable.venue_map_atm_btn);
		if (d != null) {
			// Make the width a little wider than the drawable
			RelativeLayout.LayoutParams filterParams = new RelativeLayout.LayoutParams(d.getIntrinsicWidth() + 20, WRAP_CONTENT);
			filterParams.addRule(RelativeLayout.BELOW, mFiltersIcon.getId());
			mFiltersList.setLayoutParams(filterParams);
		}
		mFiltersButton.addView(mFiltersList);
		mFiltersList.setVisibility(View.GONE);

		// Load the venue maps
		loadMapsByCategory(mCategoryKey);
	}

	/**
	 * Three cases. With no maps yet, it refetches only when both the category key and the venue id
	 * are set. With maps loaded but the bitmap gone, it reapplies the current level. Otherwise it
	 * restores the title.
	 */
	public void onResume() {
		super.onResume();

        if (mMaps == null) {
			if (mCategoryKey != null && mVenueId != null) {
                loadMapsByCategory(mCategoryKey);
			}
		} else {
        	if (mRes == null) {
        		mRes = getResources();
        	}
			// onPause clears the bitmap, so after a pause this path usually runs and switches the
			// view back to the current level without downloading.
			if (isValid() && mInitialized && !mVenueMapView.isImageLoaded()) {
				setCurrentLevel(mCurrentLevel);
			} else {
        		if (isValid() && mInitialized) {
        			updateActionBar();
        		}
        	}
		}
	}

	/**
	 * The title is the current map's localized name; nothing happens without an action bar or a
	 * current map.
	 */
	private void updateActionBar() {
		if (getActionBar() != null) {
            if (mVenueMapView != null && mVenueMapView.getCurrentMap() != null) {
                ActionBarHelper.setTitle(getAppCompatActivity(), LocalizedStringUtil.getString(mVenueMapView.getCurrentMap().name));
            }
		}
	}

	/**
	 * Blanks the title and frees the bitmap. Clearing the active category also hides the legend,
	 * so a resume starts with no filter.
	 */
	public void onPause() {
        ActionBarHelper.setTitle(getAppCompatActivity(), "");
		mVenueMapView.clearBitmap();
		setActiveCategory(null);
		super.onPause();
	}

	private void loadMapsByCategory(String categoryKey) {
		showProgress();
        if (mVenueId == null) {
            ElrenoLogger.showGenericError(getActivity(), "Venue id is null");
            return;
        }


		RetrofitVenueService venueService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitVenueService.class);
        // Requests the venue's maps filtered by categoryKey; the reply is handled asynchronously.
        Call<List<VenueMap>> venueMapsCall = venueService.getVenueMaps(mVenueId, false, categoryKey);
        venueMapsCall.enqueue(new ElrenoRetrofitErrorCallback<List<VenueMap>>(getActivity()) {
                                  @Override
                                  protected void onSuccess(final Call<List<VenueMap>> call, final Response<List<VenueMap>> response) {
                                      // A reply that arrives after the fragment is no longer valid
                                      // is ignored.
                                      if (!VenueMapFragment.this.isValid()) {
                                          return;
                                      }

                                      List<VenueMap> maps = response.body();
                                      hideProgress();
                                      // A null or empty body is routed to onFailure with a null
                                      // throwable, so the generic error is shown.
                                      if (maps == null || maps.isEmpty()) {
                                          onFailure(call, null);
                                      } else {
                                          setVenueMaps(maps);
                                      }
                                  }

                                  @Override
                                  public void onFailure(Call<List<VenueMap>> call, Throwable t) {
                                      // Progress is hidden only while the fragment is valid, but
                                      // the error is reported in either case.
                                      if (VenueMapFragment.this.isValid()) {
                                          hideProgress();
                                      }
                                      ElrenoLogger.showGenericError(VenueMapFragment.this.getActivity(), t);
                                  }
                              }
                              );
	}

	/**
	 * Sorts ascending by displayOrder. A pair where either value is null compares equal; because
	 * Collections.sort is stable, such maps keep their relative order.
	 */
	private Comparator<VenueMap> mSortVenueMapByDisplayOrder = (o1, o2) -> {
        if (o1.displayOrder != null && o2.displayOrder != null) {
            return o1.displayOrder.compareTo(o2.displayOrder);
        }
        return 0;
    };

	@SuppressWarnings("serial")
	public void setVenueMaps(List<VenueMap> maps) {
		// The caller's list is sorted in place, and that order defines every level index used
		// afterwards.
		Collections.sort(maps, mSortVenueMapByDisplayOrder);
		mMaps = maps;
		// The levels button is shown only when there are at least two maps.
		if (maps.size() > 1) {
			mLevelsButton.setVisibility(View.VISIBLE);
		}
		// The map view reports its background colour and the parent view adopts it.
		mVenueMapView.setOnBackgroundChangedListener(mVenueMapParent::setBackgroundColor);

		// When the map view changes level itself, the UI is refreshed and the map's index is found
		// by id. setCurrentLevel then downloads that level's image.
		mVenueMapView.setOnLevelChangedListener(venueMap -> {
            if (isValid()) {
                updateUiForLevel();
            }
            final int index = findVenueMapIndexById(venueMap.id);
            setCurrentLevel(index, true);
        });

		mVenueMapView.setVenueMaps(maps);

		initializeLevels();
	}

	/**
	 * Linear search by id; it returns the first match's position, or -1 when none matches.
	 */
	protected int findVenueMapIndexById(String mapId) {
		for (VenueMap map : mMaps) {
			if (map.id.equals(mapId)) {
				return mMaps.indexOf(map);
			}
		}
		return -1;
	}

	/**
	 * Rebuilds the legend. A null category makes it INVISIBLE, which keeps its layout space.
	 * Otherwise it adds one text entry per sub-category, with its icon above the name. A category
	 * missing from mLegendMap leaves the legend empty and its visibility unchanged.
	 */
	private void showLegend(PoiCategoryTypeCode activeCategory) {
		mMapLegend.removeAllViews();
		if (activeCategory == null) {
			mMapLegend.setVisibility(View.INVISIBLE);
		} else {
			int legendTextSize = mRes.getDimensionPixelSize(R.dimen.venue_map_legend_key_text_size);
			int entryPaddingLeft = mRes.getDimensionPixelOffset(R.dimen.venue_map_legend_entry_padding_left);
			int entryPaddingRight = mRes.getDimensionPixelOffset(R.dimen.venue_map_legend_entry_padding_right);
			int entryPaddingTop = mRes.getDimensionPixelOffset(R.dimen.venue_map_legend_entry_padding_top);
			int entryPaddingBottom = mRes.getDimensionPixelOffset(R.dimen.venue_map_legend_entry_padding_bottom);

			// Grab the sub categories found for the active category and show a legend entry for each
			Map<PoiSubCategoryTypeCode, ReferenceTerm<PoiSubCategoryTypeCode>> subCatMap = mLegendMap.get(activeCategory);
			if (subCatMap != null) {
				for (ReferenceTerm<PoiSubCategoryTypeCode> typeCode : subCatMap.values()) {
					TextView legend = new TextView(getActivity());
					legend.setText(LocalizedStringUtil.getString(typeCode.displays));
					legend.setTextColor(Color.WHITE);
					legend.setPadding(entryPaddingLeft, entryPaddingTop, entryPaddingRight, entryPaddingBottom);
					// The size is applied in pixels because getDimensionPixelSize has already
					// converted the dimension.
					legend.setTextSize(TypedValue.COMPLEX_UNIT_PX, legendTextSize);
					legend.setCompoundDrawablesWithIntrinsicBounds(
							0, getDrawableForLegend(typeCode.key), 0, 0);
					mMapLegend.addView(legend);
				}
				mMapLegend.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Visibility is decided from the filters argument, but the loop walks mFiltersAvailable;
	 * updateFiltersAvailable passes that same set. Example: FOOD POIs with sub-categories
	 * CONCESSION, CONCESSION and LIQUOR give FOOD the entries CONCESSION and LIQUOR.
	 */
	private void updateLegendMap(Collection<PoiCategoryTypeCode> filters) {
		mLegendMap = new HashMap<>();

		// If the collection is not empty and the active category is in the collection,
		// then call unhideLegend(); else call hideLegend()
		if (filters.isEmpty() || !filters.contains(mActiveCategory)) {
			hideLegend();
		} else {
			unhideLegend();
		}

		// Gather the pois for each category and store into a legend map
		for (PoiCategoryTypeCode key : mFiltersAvailable) {
			// Get all the POI's for each category
			Collection<PointOfInterest> pois = mVenueMapView.getPoIsByCategory(key);

			// Check each POI to see if it has a sub category code
			Map<PoiSubCategoryTypeCode, ReferenceTerm<PoiSubCategoryTypeCode>> codeMap = new HashMap<>();
			for (PointOfInterest poi : pois) {
				// POIs without a sub-category term or key are skipped, so the legend map never
				// holds a null key and getDrawableForLegend never switches on null.
				if (poi.subCategoryCode != null && poi.subCategoryCode.key != null) {
					ReferenceTerm<PoiSubCategoryTypeCode> code = poi.subCategoryCode;
					PoiSubCategoryTypeCode subCat = code.key;
					// The first term seen for a sub-category is kept and later duplicates are
					// ignored.
					if (codeMap.get(subCat) == null) {
						codeMap.put(subCat, code);
					}
				}
			}

			// Put the codeMap (which is now unique), into the legend map
			mLegendMap.put(key, codeMap);
		}
	}

	private void unhideLegend() {
		mMapLegend.setVisibility(View.VISIBLE);
	}

	private void hideLegend() {
		mMapLegend.setVisibility(View.INVISIBLE);
	}

	/**
	 * Maps a sub-category to its legend icon resource, or 0 for any code not listed.
	 */
	private int getDrawableForLegend(PoiSubCategoryTypeCode typeCode) {
		switch (typeCode) {
		case CONCESSION:
			return R.drawable.venue_map_concessions_key;
		case INFO:
			return R.drawable.venue_map_info_key;
		case MENS_RESTROOM:
			return R.drawable.venue_map_mens_restroom_key;
		case ATM:
			return R.drawable.venue_map_atm_key;
		case ELEVATOR:
			return R.drawable.venue_map_elevator_key;
		case ESCALATOR:
			return R.drawable.venue_map_escalator_key;
		case FAMILY_RESTROOM:
			return R.drawable.venue_map_family_restroom_key;
		case FIRST_AID:
			return R.drawable.venue_map_first_aid_key;
		case FOOD:
			return R.drawable.venue_map_food_key;
		case HANDICAP:
			return R.drawable.venue_map_handicap_key;
		case LIQUOR:
			return R.drawable.venue_map_liquor_key;
		case SECURITY:
			return R.drawable.venue_map_security_key;
		case SHOPPING:
			return R.drawable.venue_map_shopping_key;
		case STAIRS:
			return R.drawable.venue_map_stairs_key;
		case WOMENS_RESTROOM:
			return R.drawable.venue_map_womens_restroom_key;
		}
		return 0;
	}

	/**
	 * Fill the levels list with the names of the venue maps and load the first level.
	 */
	private void initializeLevels() {
		// The old adapter is emptied before a new one replaces it.
		if (mLevelsList.getAdapter() != null) {
			// Clear the data
			((VenueMapLevelsAdapter) mLevelsList.getAdapter()).clear();
		}

		List<String> mapNames = new ArrayList<>();
		int textWidth = 0;
		// The TextView is only a source of a paint for measuring names at the level text size.
		TextView textView = new TextView(getActivity());
		TextPaint paint = textView.getPaint();
		// Size the list to the widest level name plus a fixed margin
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.venue_map_level_text_size));
		for (VenueMap map : mMaps) {
			String name = LocalizedStringUtil.getString(map.name);
			mapNames.add(name);
			int w = (int) (paint.measureText(name));
			if (w > textWidth) {
				textWidth = w;
			}
		}
		ViewGroup.LayoutParams params = mLevelsList.getLayoutParams();
		// Example: a widest name of 120 px gives a list width of 160 px.
		params.width = textWidth + 40;
		// Picking a different level switches without a download. The active category is saved and
		// cleared, and the download success handler restores it. Tapping the current level only
		// closes the list.
		mLevelsList.setOnItemClickListener((parent, view, position, id) -> {
            if (mCurrentLevel != position) {
                setCurrentLevel(position);
                mPreviousActiveCategory = mActiveCategory;
                setActiveCategory(null);
            }

            // Close the levels list
            closeLevelsList();
        });
		mLevelsList.setAdapter(new VenueMapLevelsAdapter(getActivity(), R.layout.venue_map_level, mapNames));

		// Set the current level (while loading the asset the first time)
		setCurrentLevel(0, true, true);
	}

	/**
	 * Set the current level.
	 * @param level - The current level
	 */
	private void setCurrentLevel(int level, boolean getImageData, final boolean isFirstTime) {
        // Does nothing until maps exist; this also guards the onResume path.
        if (mMaps == null || mMaps.isEmpty()) {
            return;
        }

		// currLev captures the requested level, so a reply for a level the user has since left can
		// be recognised and dropped.
		final int currLev = mCurrentLevel = level;
		if (getImageData) {
			showProgress();

			final String assetId = getMapForLevel(level).getPrimaryExternalAssetId();

			// While downloading, an open filter list is closed and the button is disabled;
			// mReopenFilters remembers to reopen the list.
			if (mIsFiltersOpen) {
				filtersButtonClicked();
				mReopenFilters = true;
			}

			mFiltersButton.setEnabled(false);

			RetrofitVenueService venueMapAssetService = RetrofitVenueMapAssetServiceProvider.getRetrofitServiceForClass(RetrofitVenueService.class);
			Call<VenueMapImage> venueMapImageCall = venueMapAssetService.getVenueMapAssetById(assetId, RetrofitAssetService.AssetParams.generate(0)) ;
					venueMapImageCall.enqueue(new ElrenoRetrofitErrorCallback<VenueMapImage>(getActivity()) {
														  @Override
														  protected void onSuccess(final Call<VenueMapImage> call, final Response<VenueMapImage> response) {
															  if (!VenueMapFragment.this.isValid()) {
																  return;
															  }

															  hideProgress();
															  // The button is re-enabled and the list reopened
															  // before the stale-level check, so this also happens
															  // for a dropped reply.
															  mFiltersButton.setEnabled(true);
															  if (mReopenFilters) {
																  mReopenFilters = false;
																  filtersButtonClicked();
															  }

															  // The reply is stale if the level changed after this
															  // request was made.
															  if (mCurrentLevel != currLev) {
																  return;
															  }

															  mVenueMapView.setVenueMap(response.body());
															  // Re-applies the category saved by the levels list,
															  // then clears it so the next load does not reuse it.
															  setActiveCategory(mPreviousActiveCategory);
															  mPreviousActiveCategory = null;
															  // Only the first load marks the fragment initialized
															  // and refreshes filters, legend and title here.
															  if (isFirstTime) {
																  mInitialized = true;
																  updateUiForLevel();
															  }
														  }

														  @Override
														  public void onFailure(final Call<VenueMapImage> call, final Throwable t) {
															  // While the fragment is valid, a failure re-enables
															  // the filters button and reports the error.
															  if (VenueMapFragment.this.isValid()) {
																  hideProgress();
																  mFiltersButton.setEnabled(true);
																  ElrenoLogger.showGenericError(VenueMapFragment.this.getActivity(), t);
															  }
														  }
												  }
					);
		} else {
			// Without a download, the bitmap is dropped and the view is told to show the map at
			// the current index. Progress is shown on every such switch except the first.
			mVenueMapView.clearBitmap();
			mVenueMapView.setCurrentMap(mCurrentLevel);
			if (!mIsFirst) {
				showProgress();
			}

			mIsFirst = false;
		}
	}

	private VenueMap getMapForLevel(int level) {
		return mMaps.get(level);
	}

	/**
	 * The filters button is hidden when the level has no categories. The title, the filter list
	 * and the legend map are then rebuilt.
	 */
	private void updateUiForLevel() {
		final TreeSet<PoiCategoryTypeCode> activeCategories = mVenueMapView.getCurrentCategories();
		if (activeCategories == null || activeCategories.size() == 0) {
			mFiltersButton.setVisibility(View.GONE);
		} else {
			mFiltersButton.setVisibility(View.VISIBLE);
		}

		updateActionBar();
		updateFiltersAvailable(activeCategories);
	}

	/**
	 * Set the current level without loading its image data.
	 * @param level - The current level
	 */
	private void setCurrentLevel(int level) {
		setCurrentLevel(level, false);
	}

	/**
	 * Default isFirstTime to false.
	 * @param level - The current level
	 * @param getImageData - Whether the image data for the level should be loaded
	 */
	private void setCurrentLevel(int level, boolean getImageData) {
		setCurrentLevel(level, getImageData, false);
	}

	/**
	 * The legend always follows the new category. The filter adapter and the map view are updated
	 * only once a filter adapter exists, so earlier calls touch only the legend.
	 */
	private void setActiveCategory(PoiCategoryTypeCode category) {
		mActiveCategory = category;
		showLegend(category);
		if (mFiltersList.getAdapter() instanceof VenueMapFiltersAdapter) {
			((VenueMapFiltersAdapter) mFiltersList.getAdapter()).setActiveCategory(mActiveCategory);
			mVenueMapView.setActiveCategory(mActiveCategory);
		}
	}

	/**
	 * @param filters - All the filters available for the current level
	 */
	private void updateFiltersAvailable(Collection<PoiCategoryTypeCode> filters) {
		// Copying into a HashSet detaches it from the view's TreeSet, so the list order is not
		// sorted.
		mFiltersAvailable = new HashSet<>(filters);
		refreshFilterUI();
		updateLegendMap(mFiltersAvailable);
	}

	/**
	 * Refresh the list of filters available for the level
	 */
	private void refreshFilterUI() {
		// The cast relies on this list only ever holding a VenueMapFiltersAdapter.
		if (mFiltersList.getAdapter() != null) {
			// Clear the data
			((VenueMapFiltersAdapter) mFiltersList.getAdapter()).clear();
		}
		VenueMapFiltersAdapter adapter = new VenueMapFiltersAdapter(getActivity(), R.layout.venue_map_filter_row, new ArrayList<>(mFiltersAvailable));
		mFiltersList.setAdapter(adapter);
		adapter.setActiveCategory(mActiveCategory);
		// Tapping the active category turns it off; tapping any other category makes it active and
		// redraws the legend.
		mFiltersList.setOnItemClickListener((parent, view, position, id) -> {
            PoiCategoryTypeCode category = (PoiCategoryTypeCode) parent.getAdapter().getItem(position);
            if (category == mActiveCategory) {
                setActiveCategory(null);
            } else {
                setActiveCategory(category);
            }
        });
	}

	/**
	 * Event for when the user wants to see the filter list.
	 */
	private void filtersButtonClicked() {
		// A closed list opens only when the level has filters; with none, the click does nothing.
		if (!mIsFiltersOpen && mFiltersAvailable.size() > 0) {
			openFiltersList();
		} else if (mIsFiltersOpen) {
			closeFiltersList();
		}
	}

	/**
	 * Open the filter list
	 */
	private void openFiltersList() {
		mFiltersList.setVisibility(View.VISIBLE);
		mIsFiltersOpen = true;
	}

	/**
	 * Close the filter list
	 */
	private void closeFiltersList() {
		mFiltersList.setVisibility(View.GONE);
		mIsFiltersOpen = false;
	}

	/**
	 * Event for when the user wants to see the levels list.
	 */
	private void levelsIconClicked() {
		if (!mIsLevelsOpen) {
			openLevelsList();
		} else {
			closeLevelsList();
		}
	}

	/**
	 * Open the levels list.
	 */
	private void openLevelsList() {
		mLevelsList.setVisibility(View.VISIBLE);
		mIsLevelsOpen = true;
		// Allow the user to close the levels list by clicking outside the list
		mVenueMapView.addSingleTouchListener(() -> {
            levelsIconClicked();
            return null;
        });
	}

	/**
	 * Close the levels list.
	 */
	private void closeLevelsList() {
		mLevelsList.setVisibility(View.GONE);
		mIsLevelsOpen = false;
		// The map listener is removed so later taps on the map no longer toggle the list.
		mVenueMapView.removeSingleTouchListener();
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; clicks from other views are ignored.
		int id = v.getId();
		if (id == R.id.levelsButton) {
			levelsIconClicked();
		} else if (id == R.id.filtersButton) {
			filtersButtonClicked();
		}
	}

}
