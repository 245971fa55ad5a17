/*
 * A swipe-to-refresh profile screen built on ViewDescriptorRecyclerFragment, which supplies its
 * own error message and icon.
 */
package elreno.module.profile;

import android.support.v4.widget.SwipeRefreshLayout;

import com.melrera.elreno.core.R;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.module.event.ViewDescriptorRecyclerFragment;
import elreno.service.retrofit.RetrofitAccountService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class NewProfileFragment extends ViewDescriptorRecyclerFragment implements SwipeRefreshLayout.OnRefreshListener {

	public static NewProfileFragment newInstance() {
		return new NewProfileFragment();
	}

	/**
	 * Fetches the authenticated customer's profile for the configured organization and passes this
	 * fragment as the Retrofit callback, so the inherited handling shows the result.
	 */
	@Override public void onRefresh() {
		RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitAccountService.class)
				.getUserProfile(ElrenoConfig.organizationMnemonic(), ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId(),
						RetrofitFan360ServiceProvider.getCacheControlValue(false))
				.enqueue(this);
	}

	@Override public int getErrorMessage() {
		return R.string.view_page_error_body;
	}

	@Override public int getErrorIcon() {
		return R.drawable.team_failure;
	}
}
