/*
 * A recycler fragment that loads a view page configuration picked by a config type string and
 * reloads it on swipe refresh. newInstance stores the type in the arguments under "configType",
 * parseArguments (run from the base onCreate) copies it into mConfigType, and onRefresh requests
 * that type's config for the organization, with this fragment as the callback.
 */
package elreno.module;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.melrera.elreno.core.R;

import elreno.ElrenoConfig;
import elreno.module.event.ViewDescriptorRecyclerFragment;
import elreno.service.retrofit.RetrofitViewPageService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

/**
 * Base View Page
 */
public class BaseViewPageFragment extends ViewDescriptorRecyclerFragment implements SwipeRefreshLayout.OnRefreshListener {
    private String mConfigType;

    public static BaseViewPageFragment newInstance(String configType) {
        Bundle args = new Bundle();
        args.putString("configType", configType);
        BaseViewPageFragment baseViewPageFragment = new BaseViewPageFragment();
        baseViewPageFragment.setArguments(args);
        return baseViewPageFragment;
    }

    @Override
    public void parseArguments(Bundle extras) {
        // The super call is required, or the base onCreate throws IllegalStateException.
        super.parseArguments(extras);
        // Without the key, mConfigType stays null and onRefresh sends null as the type.
        if (extras != null && extras.containsKey("configType")) {
            mConfigType = extras.getString("configType");
        }
    }

    @Override
    public void onRefresh() {
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitViewPageService.class)
                .getViewPageConfigByType(ElrenoConfig.organizationMnemonic(), mConfigType, getCacheControlValue())
                .enqueue(this);
    }

    @Override
    public int getErrorMessage() {
        return R.string.view_page_error_body;
    }

    @Override
    public int getErrorIcon() {
        return R.drawable.team_failure;
    }
}
