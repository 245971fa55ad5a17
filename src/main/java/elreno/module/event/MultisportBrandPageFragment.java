/*
 * Shows a brand page for one sub-organization picked from the organizations related to the app's
 * organization. onCreate requests the sub-org config, and mMultisportCallback stores the related
 * orgs of the first wrapper in mOrgs, fills the spinner, and then either fills the chooser list or
 * selects the stored default org. Picks from the spinner, from the chooser list and from the
 * callback all go through onSportSelected. It keeps the spinner position in step and hides the
 * chooser on the first pick, and setSport stores the new mnemonic, reloads the page and saves it
 * as the default org. An empty mSubOrgMnemonic means no sport has been chosen yet.
 */
package elreno.module.event;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.ConfigWrapper;
import com.melrera.elreno.fan360.config.SubOrgConfig;
import com.melrera.elreno.fan360.config.TabConfig;
import com.melrera.elreno.fan360.config.TabConfigTypeCode;
import com.melrera.elreno.fan360.organization.OrganizationRelationship;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.module.BaseViewPageFragment;
import elreno.module.main.ConfigurableTab;
import elreno.module.main.ElrenoLogger;
import elreno.module.multisport.core.SimpleSportsAdapter;
import elreno.module.multisport.core.SimpleSportsRecyclerAdapter;
import elreno.service.retrofit.RetrofitConfigService;
import elreno.service.retrofit.RetrofitViewPageService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.LocalizedStringUtil;
import elreno.view.TabNameProvider;

public class MultisportBrandPageFragment extends BaseViewPageFragment implements ConfigurableTab,
        SimpleSportsRecyclerAdapter.OnSportSelectedListener, TabNameProvider {

    private Spinner mSpinner;
    private TabConfig mTabConfig;
    private String mSubOrgMnemonic;
    private String mTitle;
    private RecyclerView mInitalRecycler;
    /**
     * Set when the view is built before mOrgs has loaded, so the callback knows to attach the
     * chooser adapter itself.
     */
    private boolean mPendingShowRecycler;

    /**
     * Stays null until the first non-empty config response; initializeSportPicker and the adapters
     * read it.
     */
    private List<OrganizationRelationship> mOrgs;

    private Callback<List<ConfigWrapper<SubOrgConfig>>> mMultisportCallback =
            new Callback<List<ConfigWrapper<SubOrgConfig>>>() {
        @Override
        public void onResponse(Call<List<ConfigWrapper<SubOrgConfig>>> call,
                               Response<List<ConfigWrapper<SubOrgConfig>>> response) {
            List<ConfigWrapper<SubOrgConfig>> body = response.body();
            // A null or empty body leaves the fragment unchanged, so the chooser stays empty and
            // no sport is selected.
            if (body == null || body.isEmpty()) {
                return;
            }
            // Only the first wrapper in the response is used; any further entries are ignored.
            mOrgs = body.get(0).config.relatedOrgs;
            initializeSportPicker();
            // The pending flag is only set when no sport had been chosen, so this branch fills the
            // chooser list; otherwise the stored default org is selected by matching its mnemonic.
            if (mPendingShowRecycler) {
                mInitalRecycler.setAdapter(getSportsAdapter());
            } else if (!TextUtils.isEmpty(mSubOrgMnemonic)) {
                // If no related org has the stored mnemonic, nothing is selected and no page load
                // starts here.
                for (OrganizationRelationship relatedOrg : mOrgs) {
                    if (relatedOrg.mnemonic.equals(mSubOrgMnemonic)) {
                        onSportSelected(relatedOrg);
                        break;
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<List<ConfigWrapper<SubOrgConfig>>> call, Throwable t) {
            ElrenoLogger.showGenericError(getActivity(), t);
        }
    };

    /**
     * Needs both mSpinner and mOrgs to be set, which is why it is called from the callback and
     * again from onCreateView when the data is already present.
     */
    private void initializeSportPicker() {
        mSpinner.setAdapter(new BrandPickerAdapter(getActivity(), mOrgs));

        if (!TextUtils.isEmpty(mSubOrgMnemonic)) {
            // For mnemonics [a, b, c] and a stored default of b, the spinner is set to position 1;
            // with no match the spinner keeps its current position.
            for (int i = 0; i < mOrgs.size(); i++) {
                if (mOrgs.get(i).mnemonic.equals(mSubOrgMnemonic)) {
                    mSpinner.setSelection(i);
                    break;
                }
            }
        } else {
            mSpinner.setSelection(0, false);
        }

        // Any item the user picks is routed to onSportSelected, which returns early when that org
        // is already the current one.
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BrandPickerAdapter adapter = (BrandPickerAdapter) parent.getAdapter();
                OrganizationRelationship item = adapter.getItem(position);

                onSportSelected(item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // no op
            }
        });
    }

    /**
     * Builds a new adapter over the shared mOrgs on each call, with this fragment as the listener
     * for picks in the chooser list.
     */
    private SimpleSportsRecyclerAdapter getSportsAdapter() {
        return new SimpleSportsRecyclerAdapter(getActivity(), mOrgs, this);
    }

    /**
     * Spinner adapter. The closed view is shown centered and white with no compound drawables, and
     * the drop-down row at mSelected is drawn in the call-to-action color.
     */
    private class BrandPickerAdapter extends SimpleSportsAdapter<TextView> {


        /**
         * Holds the adapter position of the current org; it is 0 until setSelected is called.
         */
        private int mSelected;
        /**
         * Color.WHITE is 0xFFFFFFFF, which is -1 as an int, so the -1 test in getDropDownView
         * passes at first and the row's own color is captured on the first highlighted render.
         */
        private int mDefaultTextColor = Color.WHITE;

        public BrandPickerAdapter(Context context, int resource, List<OrganizationRelationship> items) {
            super(context, resource, items, TextView.class);
        }

        public BrandPickerAdapter(Context context, List<OrganizationRelationship> items) {
            this(context, android.R.layout.simple_list_item_1, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast relies on the superclass building TextView rows, as passed in through the
            // class argument.
            TextView text = (TextView) super.getView(position, convertView, parent);
            text.setTextColor(Color.WHITE);

            // Nix the styling applied by the abstract adapter
            text.setGravity(Gravity.CENTER);
            text.setCompoundDrawables(null, null, null, null);
            return text;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Drop-down rows are built by the same getView path as the closed view and are only
            // recolored here.
            TextView textView = (TextView) super.getView(position, convertView, parent);

            // With mSelected = 2, row 2 gets the call-to-action color and every other row gets the
            // captured color; until a color other than -1 has been captured, the other rows keep
            // whatever color they have.
            if (position == mSelected) {
                // Remember the text's own color before applying the highlight color
                if (mDefaultTextColor == -1) {
                    mDefaultTextColor = textView.getCurrentTextColor();
                }
                textView.setTextColor(ElrenoConfig.callToActionColor());
            } else if (mDefaultTextColor != -1){
                textView.setTextColor(mDefaultTextColor);
            }

            return textView;
        }

        /**
         * Only changes how the drop-down is drawn the next time; it does not move the spinner.
         */
        public void setSelected(int selected) {
            mSelected = selected;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.multisport_brand_page_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the base class returns no view, none of the widgets below are wired up.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (rootView != null) {
            // The chooser list is only shown while no sport has been chosen, whether from the
            // stored default or from an earlier pick.
            if (TextUtils.isEmpty(mSubOrgMnemonic)) {
                // No sport chosen yet: show the chooser list
                mInitalRecycler = rootView.findViewById(R.id.msChooserRecycler);
                mInitalRecycler.setVisibility(View.VISIBLE);
                mInitalRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

                // Without data the adapter can't be built yet, so the flag defers it to
                // mMultisportCallback.
                if (mOrgs == null) {
                    mPendingShowRecycler = true;
                } else {
                    mInitalRecycler.setAdapter(getSportsAdapter());
                }
            }

            mSpinner = rootView.findViewById(R.id.msSpinner);
            // Sends the analytics event when the finger lifts. Returning false lets the spinner
            // still handle the touch and open.
            mSpinner.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    ElrenoProxy.getInstance().sendGAEvent(R.string.ga_launch_switch_experience,
                            ElrenoGACategory.EXPERIENCE, 0);
                }
                return false;
            });

            // The org list may already be loaded if the view is being recreated
            if (mOrgs != null) {
                initializeSportPicker();
            }
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Runs before onCreate and onCreateView, so the stored default org is already known when
        // the view and the callback check mSubOrgMnemonic.
        if (ElrenoProxy.getInstance().getSettings().hasDefaultOrg()) {
            mSubOrgMnemonic = ElrenoProxy.getInstance().getSettings().getDefaultOrg();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress indicator is shown until the base class handles the page load.
        showProgress();

        // The request uses the app's organization mnemonic, and its result arrives in
        // mMultisportCallback.
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitConfigService.class)
                .getSubOrgConfig(ElrenoConfig.organizationMnemonic()).enqueue(mMultisportCallback);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The generic header is only used while no sport is chosen. It is pushed to the action bar
        // only when this tab is visible, and it is always kept in mTitle for getTabName.
        if (TextUtils.isEmpty(mSubOrgMnemonic)) {
            mTitle = getString(R.string.multisport_nav_unauthenticated_header);
            if (getActionBar() != null && getUserVisibleHint()) {
                getActionBar().setTitle(mTitle);
            }
        }

    }

    @Override
    public void onRefresh() {
        // Does nothing until a sub-org has been chosen. After that it loads the brand page config
        // for that sub-org, and this fragment receives the result.
        if (!TextUtils.isEmpty(mSubOrgMnemonic)) {
            RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitViewPageService.class)
                    .getViewPageConfigByType(mSubOrgMnemonic, TabConfigTypeCode.ELRENO_BRAND_PAGE.toString(),
                            getCacheControlValue())
                    .enqueue(this);
        }
    }

    @Override
    public String getTabName() {
        return mTitle;
    }

    @Override
    public void onSportSelected(OrganizationRelationship org) {
        // Find the spinner position of the selected org
        BrandPickerAdapter adapter = (BrandPickerAdapter) mSpinner.getAdapter();

        // Linear search by equals; if the org is not in the spinner, position 0 is used.
        int selectionPosition = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).equals(org)) {
                selectionPosition = i;
                break;
            }
        }

        // First pick only: hides the error container and the chooser list and switches the title
        // to the tab's configured name, so configureTab must have run before this point. It clears
        // mTitle and moves the spinner to the chosen org.
        if (TextUtils.isEmpty(mSubOrgMnemonic)) {
            if (getView() != null) {
                getView().findViewById(R.id.errorPullToRefreshContainer).setVisibility(View.GONE);
            }

            mInitalRecycler.setVisibility(View.GONE);

            if (getActionBar() != null) {
                getActionBar().setTitle(LocalizedStringUtil.getString(mTabConfig.name));
            }
            mTitle = null;

            mSpinner.setSelection(selectionPosition);
        }
        adapter.setSelected(selectionPosition);

        // The selection must be set before exiting early
        if (!TextUtils.isEmpty(mSubOrgMnemonic) && mSubOrgMnemonic.equals(org.mnemonic)) {
            return;
        }

        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_switch_experience, ElrenoGACategory.EXPERIENCE,
                org.name);
        setSport(org.mnemonic);
    }

    /**
     * The mnemonic is assigned first because onRefresh reads it when building the request. Saving
     * it as the default org means the next onAttach restores the same sport.
     */
    private void setSport(String sport) {
        mSubOrgMnemonic = sport;

        showProgress();
        clearAdapter();
        updateAdapter();

        onRefreshInternal();

        ElrenoProxy.getInstance().getSettings().setDefaultOrg(sport);
    }

    @Override
    public void configureTab(TabConfig config) {
        // The stored config supplies the action bar title when the first sport is picked.
        mTabConfig = config;
    }
}
