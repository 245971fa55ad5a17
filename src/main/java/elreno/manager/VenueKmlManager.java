/*
 * Downloads a venue KML file, parses it into a map layer, and turns its placemarks into category
 * lists that can be filtered by area and level. The caller sets a download listener and then calls
 * initKmlManager; the Retrofit callback parses the body, builds the category list from the first
 * root container and reports the result to the listener. Choosing a category collects its visible
 * placemarks, sorted by distance from a location snapshot taken at parse time, and groups them by
 * the values of the building and level tier properties. Checking or unchecking a filter value
 * rebuilds the filter rows and recomputes the filtered list as the intersection of an area union
 * and a level union.
 */
package elreno.manager;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.kml.KmlContainer;
import com.google.maps.android.kml.KmlGeometry;
import com.google.maps.android.kml.KmlLayer;
import com.google.maps.android.kml.KmlPlacemark;
import com.google.maps.android.kml.KmlPoint;
import com.melrera.elreno.fan360.googlemaps.ElrenoGoogleMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoProxy;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitGoogleMapsService;
import elreno.service.retrofit.provider.RetrofitGoogleMapsServiceProvider;

/**
 * Holds one venue at a time: each successful download replaces the layer and category list, and
 * each category choice replaces the placemark lists and all filter state.
 */
public class VenueKmlManager {

    /**
     * Name of the placemark property that hides a placemark; a placemark counts as visible when it
     * lacks this property or its value equals "false" in any case.
     */
    private static final String PLACEMARK_VISIBILITY = "hidden";

    public static final String ELRENO_GOOGLE_MAP = "ElrenoGoogleMap";

    /**
     * Row kinds passed to updateCheckedLists as type; there any value other than TYPE_AREA_ROW is
     * handled as a level row.
     */
    public static final int TYPE_HEADER_ROW = 0;
    public static final int TYPE_AREA_ROW = 1;
    public static final int TYPE_LEVEL_ROW = 2;
    /**
     * Indexes into mLocationTiers; the building tier feeds the area filter and the level tier
     * feeds the level filter.
     */
    public static final int TIER_BUILDING = 0;
    public static final int TIER_LEVEL = 1;
    public static final int TIER_SECTION = 2;
    public static final String CATEGORY_ICON = "icon";
    public static final String PLACEMARK_DESCRIPTION = "description";
    public static final String PLACEMARK_IMAGE = "image";
    /**
     * Property key that getUniquePlacemark matches against the requested name.
     */
    public static final String CONTAINER_NAME = "name";
    public static final String PLACEMARK_CURRENT_LATLNG = "currentLatLng";

    public static final String DEFAULT_VIEW_MAP = "map";


    /**
     * Must be set through setKmlDownloadListener before initKmlManager, because both outcomes call
     * it without a null check.
     */
    private OnKmlDownloadResponseListener mOnKmlDownloadResponse;
    private KmlLayer mLayer;
    private String mCategoryName;
    /**
     * Placemark property names, one per tier, copied from the map's locations on each load; index
     * 0 is the building tier and index 1 the level tier.
     */
    private ArrayList<String> mLocationTiers = new ArrayList<>();

    /**
     * Direct child containers of the first root container that hold at least one visible
     * placemark.
     */
    private ArrayList<KmlContainer> mCategoryList;
    /**
     * Visible placemarks of the chosen category, or of every category when the name is empty, in
     * comparator order.
     */
    private ArrayList<KmlPlacemark> mCategoryPlacemarkList;
    /**
     * Keyed by the value of the building tier property; each bucket keeps the category's sort
     * order because it is filled while walking the sorted list.
     */
    private HashMap<String, ArrayList<KmlPlacemark>> mAreaPlacemarkMap;
    private HashMap<String, ArrayList<KmlPlacemark>> mLevelPlacemarkMap;
    /**
     * Filter rows, rebuilt from the map keys with check flags taken from mCheckedAreaList and
     * mCheckedLevelList.
     */
    private ArrayList<CheckedPlacemark> mCheckedPlacemarkAreaList;
    private ArrayList<CheckedPlacemark> mCheckedPlacemarkLevelList;
    private ArrayList<String> mCheckedAreaList;
    private ArrayList<String> mCheckedLevelList;

    /**
     * Either the same list instance as mCategoryPlacemarkList when nothing is checked, or a new
     * list built by the filters.
     */
    private ArrayList<KmlPlacemark> mCurrentFilteredList;

    private ElrenoGoogleMap mElrenoGoogleMap;
    private int mMapType;
    /**
     * Snapshot taken when a layer is parsed; the comparator reads only this, so sort order
     * reflects the position at download time.
     */
    private Location mLocation;

    private GoogleMapsLocalLocationManager mLocationManager;

    public interface OnKmlDownloadResponseListener {
        void onKmlDownloadResponse(boolean success);
    }

    /**
     * A null or empty external link reports failure synchronously with no request; otherwise the
     * result reaches the listener later from the callback.
     */
    public void initKmlManager(ElrenoGoogleMap elrenoGoogleMap, Context context, String categoryName) {
        if (!TextUtils.isEmpty(elrenoGoogleMap.asset.externalLink)) {
            loadKml(elrenoGoogleMap, context, categoryName);
        } else {
            mOnKmlDownloadResponse.onKmlDownloadResponse(false);
        }
    }

    private void loadKml(final ElrenoGoogleMap elrenoGoogleMap, final Context context, final String categoryName) {
        // Tiers are replaced before the request is sent, so they hold the new map's values even if
        // the download then fails.
        mLocationTiers.clear();
        mLocationTiers.addAll(elrenoGoogleMap.locations);
        RetrofitGoogleMapsServiceProvider.getRetrofitServiceForClass(RetrofitGoogleMapsService.class)
                .getDynamicKmlFile(elrenoGoogleMap.asset.externalLink).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The layer is parsed before mElrenoGoogleMap is set, so isKmlInitialized turns
                // true only after a successful parse. A body that does not parse takes the failure
                // path, so the old map stays paired with the old layer.
                if (response.isSuccessful() && initKmlLayerWithKmlResponse(response.body(), context)) {
                    mElrenoGoogleMap = elrenoGoogleMap;
                    // The category is applied only when none is chosen yet and a name was passed;
                    // otherwise the placemark and filter lists are left as they were.
                    if (TextUtils.isEmpty(mCategoryName) && !TextUtils.isEmpty(categoryName)) {
                        initCategoryListData(categoryName);
                    }
                    mOnKmlDownloadResponse.onKmlDownloadResponse(true);
                } else {
                    ElrenoLogger.showDebugMessage(context, response);
                    // Routes this failure through onFailure with a null throwable, so the listener
                    // hears false once from a single place.
                    this.onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ElrenoLogger.showDebugMessage(context, t);
                mOnKmlDownloadResponse.onKmlDownloadResponse(false);
            }
        });
    }

    /**
     * Turns true after the first successful parse and stays true through later failed reloads,
     * since failure never clears the stored map.
     */
    public boolean isKmlInitialized() {
        return mElrenoGoogleMap != null;
    }

    /**
     * Needs a loaded map. For a background outside the three cases it returns the last stored
     * mMapType, which is 0 before any case has matched.
     */
    public int getKmlMapType() {
        switch (mElrenoGoogleMap.background) {
            case SATELLITE:
                mMapType = GoogleMap.MAP_TYPE_SATELLITE;
                break;
            case HYBRID:
                mMapType = GoogleMap.MAP_TYPE_HYBRID;
                break;
            case NORMAL:
                mMapType = GoogleMap.MAP_TYPE_NORMAL;
                break;
        }

        return mMapType;
    }

    public String getKmlDefaultView() {
        return mElrenoGoogleMap.defaultView;
    }

    /**
     * Returns true only when the KmlLayer constructor parses the stream; parse and I/O errors
     * return false, and the stream is closed in finally on both paths. The layer is built with a
     * null map, so nothing is drawn here.
     */
    private boolean initKmlLayerWithKmlResponse(ResponseBody response, Context context) {
        InputStream in = null;
        try {
            in = response.byteStream();
            MapsInitializer.initialize(context);
            initKmlDataFromLayer(new KmlLayer(null, in, context));
            return true;
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces the layer and categories. mLocation changes only when a local location manager
     * exists, otherwise the earlier snapshot, or null, remains.
     */
    private void initKmlDataFromLayer(KmlLayer layer) {
        mLayer = layer;
        initCategoriesList();
        LocalLocationManager locationManager = ElrenoProxy.getInstance().getLocalLocationManager();
        if (locationManager != null) {
            mLocation = locationManager.getCurrentLocation();
        }
    }

    public ElrenoGoogleMap getElrenoGoogleMap() {
        return mElrenoGoogleMap;
    }

    public void setKmlDownloadListener(OnKmlDownloadResponseListener listener) {
        mOnKmlDownloadResponse = listener;
    }

    /**
     * Orders placemarks nearer the stored location first, but only when both are point geometries
     * with coordinates. With a known location, points come before other geometries. Ties, two
     * non-point geometries or no known location fall back to name order. For example, placemarks
     * 120 m and 45 m away sort as the 45 m one, then the 120 m one.
     */
    private Comparator<? super KmlPlacemark> getPlacemarksLocationComparator() {
        return (Comparator<KmlPlacemark>) (placemark1, placemark2) -> {
            // A null entry compares equal to anything.
            if (placemark1 == null || placemark2 == null) {
                return 0;
            }

            if (mLocation != null) {
                KmlGeometry geometry1 = placemark1.getGeometry();
                KmlGeometry geometry2 = placemark2.getGeometry();
                // A point against another geometry is decided by kind, not name, so that the order
                // stays transitive when a category mixes the two.
                if ((geometry1 instanceof KmlPoint) != (geometry2 instanceof KmlPoint)) {
                    return geometry1 instanceof KmlPoint ? -1 : 1;
                }

                // distanceBetween writes its result into distances[0], so the one-element array is
                // reused for both measurements and read right after each call.
                float[] distances = new float[1];
                double longitudeLocation = mLocation.getLongitude();
                double latitudeLocation = mLocation.getLatitude();

                if (geometry1 instanceof KmlPoint && geometry2 instanceof KmlPoint) {
                    LatLng latLng1 = (LatLng) geometry1.getGeometryObject();
                    LatLng latLng2 = (LatLng) geometry2.getGeometryObject();
                    // Among points, one without coordinates sorts first: latLng1 present and
                    // latLng2 missing returns 1, which puts placemark2 ahead.
                    if (latLng1 == null || latLng2 == null) {
                        if (latLng1 != null) {
                            return 1;
                        }

                        if (latLng2 != null) {
                            return -1;
                        }

                        return 0;
                    }

                    Location.distanceBetween(latitudeLocation, longitudeLocation, latLng1.latitude, latLng1.longitude, distances);
                    float latLng1Distance = distances[0];
                    Location.distanceBetween(latitudeLocation, longitudeLocation, latLng2.latitude, latLng2.longitude, distances);
                    float latLng2Distance = distances[0];

                    int compareValue = Float.compare(latLng1Distance, latLng2Distance);
                    if (compareValue != 0) {
                        return compareValue;
                    }
                }
            }

            String placemark1Name = placemark1.getProperty("name");
            String placemark2Name = placemark2.getProperty("name");

            if (placemark1Name != null && placemark2Name != null) {
                return placemark1Name.compareTo(placemark2Name);
            }

            // An unnamed placemark sorts before a named one: named against unnamed returns 1.
            if (placemark1Name != null) {
                return 1;
            }

            if (placemark2Name != null) {
                return -1;
            }

            return 0;
        };
    }

    /**
     * Orders filter rows by value with String.compareTo, which is case-sensitive, so "B" comes
     * before "a"; rows with a null name come first.
     */
    private Comparator<? super CheckedPlacemark> getCheckedPlacemarkAlphabeticalComparator() {
        return (Comparator<CheckedPlacemark>) (placemark1, placemark2) -> {
            if (placemark1 == null || placemark2 == null) {
                return 0;
            }

            String placemark1Name = placemark1.name;
            String placemark2Name = placemark2.name;

            if (placemark1Name != null && placemark2Name != null) {
                return placemark1Name.compareTo(placemark2Name);
            }

            if (placemark1Name != null) {
                return 1;
            }

            if (placemark2Name != null) {
                return -1;
            }

            return 0;
        };
    }

    private void initCategoriesList() {
        mCategoryList = new ArrayList<>();
        // A layer with no containers leaves an empty list, so getCategoryList returns a list, not
        // null, after any parse.
        if (mLayer.hasContainers()) {
            mCategoryList = filterVisibleCategories();
        }
    }

    private ArrayList<KmlContainer> filterVisibleCategories() {
        ArrayList<KmlContainer> categories = new ArrayList<>();
        // Only the first top-level container is read, and categories are its direct children;
        // containers nested deeper are not searched.
        KmlContainer rootContainer = mLayer.getContainers().iterator().next();
        if (rootContainer.hasContainers()) {
            for (KmlContainer categoryContainer : rootContainer.getContainers()) {
                // The break stops at the first visible placemark, so each container is added once
                // at most.
                if (categoryContainer.hasPlacemarks()) {
                    for (KmlPlacemark placemark : categoryContainer.getPlacemarks()) {
                        if (isPlacemarkVisible(placemark)) {
                            categories.add(categoryContainer);
                            break;
                        }
                    }
                }
            }
        }

        return categories;
    }

    private boolean isPlacemarkVisible(KmlPlacemark placemark) {
        // For example, hidden="FALSE" is visible, while hidden="true", hidden="yes" or an empty
        // value is hidden.
        return (!placemark.hasProperty(PLACEMARK_VISIBILITY) || placemark.getProperty(PLACEMARK_VISIBILITY).equalsIgnoreCase(Boolean.FALSE.toString()));
    }

    public ArrayList<KmlContainer> getCategoryList() {
        return mCategoryList;
    }

    private void updateCategoryPlacemarks() {
        mCategoryPlacemarkList = new ArrayList<>();
        // An empty name gathers placemarks from every category; a set name stops at the first
        // container whose name matches, and a name with no match leaves the list empty.
        for (int i = 0; i < mCategoryList.size(); i++) {
            if (TextUtils.isEmpty(mCategoryName)) {
                addPlacemarksToList(mCategoryList.get(i));
            } else if (mCategoryList.get(i).getProperty("name").equals(mCategoryName)) {
                addPlacemarksToList(mCategoryList.get(i));
                return;
            }
        }
    }

    private void addPlacemarksToList(KmlContainer container) {
        for (KmlPlacemark placemark : container.getPlacemarks()) {
            if (isPlacemarkVisible(placemark)) {
                mCategoryPlacemarkList.add(placemark);
            }
        }

        // The sort runs after each container is appended, so the whole accumulated list, not only
        // this container's part, ends in comparator order.
        Collections.sort(mCategoryPlacemarkList, getPlacemarksLocationComparator());
    }

    public void initCategoryListData(String category) {
        mCategoryName = category;
        updateCategoryPlacemarks();

        // Empties the previous filtered list in place before the reference moves on, so any caller
        // still holding that list sees it cleared.
        if (mCurrentFilteredList != null) {
            mCurrentFilteredList.clear();
        }

        // A new category starts unfiltered, with the filtered list sharing the category list.
        mCurrentFilteredList = mCategoryPlacemarkList;
        initPlacemarkFilterFields();
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    /**
     * Resets every check and grouping, so a new category starts with nothing checked.
     */
    private void initPlacemarkFilterFields() {
        mCheckedAreaList = new ArrayList<>();
        mCheckedLevelList = new ArrayList<>();
        mCheckedPlacemarkAreaList = new ArrayList<>();
        mCheckedPlacemarkLevelList = new ArrayList<>();
        mAreaPlacemarkMap = new HashMap<>();
        mLevelPlacemarkMap = new HashMap<>();

        for (int i = 0; i < mCategoryPlacemarkList.size(); i++) {
            KmlPlacemark placemark = mCategoryPlacemarkList.get(i);
            // The tier name is null when the map lists fewer locations; with one location the
            // building tier is named, the level tier is null and the level map stays empty.
            String locationTier = getLocationTierName(TIER_BUILDING);
            if (locationTier != null) {
                // Placemarks missing the property or with an empty value join no bucket, so they
                // drop out once a filter of that kind is checked.
                if (placemark.hasProperty(locationTier) && !TextUtils.isEmpty(placemark.getProperty(locationTier))) {
                    String property = placemark.getProperty(locationTier);
                    if (!mAreaPlacemarkMap.containsKey(property)) {
                        mAreaPlacemarkMap.put(property, new ArrayList<>());
                    }
                    mAreaPlacemarkMap.get(property).add(placemark);
                }
            }

            String secondLocationTier = getLocationTierName(TIER_LEVEL);
            if (secondLocationTier != null) {
                if (placemark.hasProperty(secondLocationTier) && !TextUtils.isEmpty(placemark.getProperty(secondLocationTier))) {
                    String property = placemark.getProperty(secondLocationTier);
                    if (!mLevelPlacemarkMap.containsKey(property)) {
                        mLevelPlacemarkMap.put(property, new ArrayList<>());
                    }
                    mLevelPlacemarkMap.get(property).add(placemark);
                }
            }
        }

        initCheckedPlacemarkData();
    }

    private void initCheckedPlacemarkData() {
        // Cleared and refilled in place, so the lists returned by the getters stay the same
        // objects, but their rows are new CheckedPlacemark objects on every call.
        mCheckedPlacemarkAreaList.clear();
        mCheckedPlacemarkLevelList.clear();
        addCheckedPlacemarkData(mAreaPlacemarkMap, TYPE_AREA_ROW, mCheckedPlacemarkAreaList);
        addCheckedPlacemarkData(mLevelPlacemarkMap, TYPE_LEVEL_ROW, mCheckedPlacemarkLevelList);

        Collections.sort(mCheckedPlacemarkAreaList, getCheckedPlacemarkAlphabeticalComparator());
        Collections.sort(mCheckedPlacemarkLevelList, getCheckedPlacemarkAlphabeticalComparator());
    }

    private void addCheckedPlacemarkData(HashMap<String, ArrayList<KmlPlacemark>> map, int type, ArrayList<CheckedPlacemark> checkedPlacemarks) {
        // HashMap key order is arbitrary; the rows are sorted by name afterwards in
        // initCheckedPlacemarkData.
        for (String placemarkName : map.keySet()) {
            CheckedPlacemark checkedPlacemark = new CheckedPlacemark();
            checkedPlacemark.name = placemarkName;
            checkedPlacemark.check = isCheckedPlacemark(placemarkName, type);
            checkedPlacemarks.add(checkedPlacemark);
        }
    }

    public void updateCheckedLists(String placemark, boolean isChecked, int type) {
        if (type == TYPE_AREA_ROW) {
            if (isChecked) {
                mCheckedAreaList.add(placemark);
            } else {
                mCheckedAreaList.remove(placemark);
            }
        } else {
            if (isChecked) {
                mCheckedLevelList.add(placemark);
            } else {
                mCheckedLevelList.remove(placemark);
            }
        }

        // Rows are rebuilt first so their check flags match the updated lists, then the filtered
        // list is recomputed.
        initCheckedPlacemarkData();
        filterPlacemarks();
    }

    public ArrayList<CheckedPlacemark> getCheckedPlacemarkAreaList() {
        return mCheckedPlacemarkAreaList;
    }

    public ArrayList<CheckedPlacemark> getCheckedPlacemarkLevelList() {
        return mCheckedPlacemarkLevelList;
    }

    /**
     * True when no placemark in the category has a value for either tier, meaning there are no
     * filter rows at all, whatever is checked.
     */
    public boolean isFilterListEmpty() {
        return getCheckedPlacemarkAreaList().size() == 0 && getCheckedPlacemarkLevelList().size() == 0;
    }

    /**
     * Keeps the existing rows and only clears their flags, unlike initCheckedPlacemarkData, which
     * builds new rows.
     */
    private void clearCheckedLists() {
        mCheckedAreaList.clear();
        mCheckedLevelList.clear();

        for (int i = 0; i < mCheckedPlacemarkAreaList.size(); i++) {
            mCheckedPlacemarkAreaList.get(i).check = false;
        }

        for (int i = 0; i < mCheckedPlacemarkLevelList.size(); i++) {
            mCheckedPlacemarkLevelList.get(i).check = false;
        }
    }

    private boolean isCheckedPlacemark(String placemarkName, int type) {
        if (type == TYPE_AREA_ROW) {
            if (mCheckedAreaList.contains(placemarkName)) {
                return true;
            }
        } else {
            if (mCheckedLevelList.contains(placemarkName)) {
                return true;
            }
        }
        return false;
    }

    private void filterPlacemarks() {
        // Example: area A holds p1 and p2, level L1 holds p2 and p3; with both checked, the level
        // union [p2, p3] keeps only p2 from the area result [p1, p2].
        mCurrentFilteredList = filterByLevel(filterByArea());
    }

    private ArrayList<KmlPlacemark> filterByArea() {
        ArrayList<KmlPlacemark> areaFilterList = new ArrayList<>();
        if (mCheckedAreaList.isEmpty()) {
            // With no checked area this is the category list itself, not a copy.
            return mCategoryPlacemarkList;
        } else {
            // Union of the checked areas; each placemark has a single building value, so it sits
            // in one area bucket at most.
            for (String checkedArea : mCheckedAreaList) {
                if (mAreaPlacemarkMap.containsKey(checkedArea)) {
                    areaFilterList.addAll(mAreaPlacemarkMap.get(checkedArea));
                }
            }
        }

        return areaFilterList;
    }

    private ArrayList<KmlPlacemark> filterByLevel(ArrayList<KmlPlacemark> filteredByArea) {
        ArrayList<KmlPlacemark> levelFilterList = new ArrayList<>();
        if (mCheckedLevelList.isEmpty()) {
            return filteredByArea;
        } else {
            for (String checkedLevel : mCheckedLevelList) {
                if (mLevelPlacemarkMap.containsKey(checkedLevel)) {
                    levelFilterList.addAll(mLevelPlacemarkMap.get(checkedLevel));
                }
            }

            // With no area checked the area result is the whole category, so skipping retainAll
            // gives the same set without the extra pass.
            if (!mCheckedAreaList.isEmpty()) {
                levelFilterList.retainAll(filteredByArea);
            }
        }

        return levelFilterList;
    }

    public ArrayList<KmlPlacemark> getCurrentFilteredList() {
        return mCurrentFilteredList;
    }

    /**
     * Restores the full category list and unchecks the rows without rebuilding them.
     */
    public void resetCurrentFilterList() {
        mCurrentFilteredList = mCategoryPlacemarkList;
        clearCheckedLists();
    }

    /**
     * Searches only the current category. LatLng equality compares exact coordinates, so latLng
     * must match the placemark's stored point exactly; returns null when nothing matches.
     */
    public KmlPlacemark getUniquePlacemark(String name, LatLng latLng) {
        for (KmlPlacemark placemark : mCategoryPlacemarkList) {
            if (placemark.getProperty(CONTAINER_NAME).equals(name) && placemark.getGeometry().getGeometryObject().equals(latLng)) {
                return placemark;
            }
        }

        return null;
    }

    public void setLocationManager(GoogleMapsLocalLocationManager locationManager) {
        mLocationManager = locationManager;
    }

    public GoogleMapsLocalLocationManager getLocationManager() {
        return mLocationManager;
    }

    /**
     * A tier at or past the number of locations returns null, which turns off grouping for that
     * tier.
     */
    public String getLocationTierName(int tier) {
        if (tier < mLocationTiers.size()) {
            return mLocationTiers.get(tier);
        }

        return null;
    }

    /**
     * One filter row: a tier value and whether the user has checked it.
     */
    public static class CheckedPlacemark {
        public String name;
        public boolean check;
    }
}
