/*
 * Loads the details of one person for an org and a player, and shows them through the recycler
 * fragment it extends. newInstance stores both ids in the arguments bundle, and parseArguments
 * copies them back into fields. onRefresh then passes the ids to the people service and enqueues
 * the call with this fragment as the callback. The bundle keys match the ones PlayerBioActivity
 * reads from its extras.
 */
package elreno.module.stats.core.views;

import android.os.Bundle;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadataType;

import elreno.module.event.ViewDescriptorRecyclerFragment;
import elreno.service.retrofit.RetrofitPeopleService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class NewPlayerBioFragment extends ViewDescriptorRecyclerFragment {
	private String mOrgId;
	private String mPlayerId;

	/**
	 * Bundle key for the player id; PlayerBioActivity also uses it to read its own extras.
	 */
	public static final String PLAYER_ID = "PLAYER_ID";

	public static NewPlayerBioFragment newInstance(String orgId, String playerId) {
		NewPlayerBioFragment fragment = new NewPlayerBioFragment();

		Bundle extras = new Bundle();
		extras.putString(DescriptorMetadataType.ORG_ID.toString(), orgId);
		extras.putString(PLAYER_ID, playerId);

		fragment.setArguments(extras);

		return fragment;
	}

	@Override
	public void parseArguments(Bundle args) {
		super.parseArguments(args);

		// A key that is missing leaves its field unchanged, so the id stays null unless it was set
		// before.
		if (args != null) {
			if (args.containsKey(DescriptorMetadataType.ORG_ID.toString())) {
				mOrgId = args.getString(DescriptorMetadataType.ORG_ID.toString());
			}

			if (args.containsKey(PLAYER_ID)) {
				mPlayerId = args.getString(PLAYER_ID);
			}
		}
	}

	@Override
	public void onRefresh() {
		RetrofitPeopleService peopleService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitPeopleService.class);

		// Relies on parseArguments having filled both ids first; otherwise null ids go into the
		// request. Enqueuing with this fragment delivers the response or failure to the base
		// class's callback handling.
		peopleService.getPersonDetails(mOrgId, mPlayerId, getCacheControlValue()).enqueue(this);
	}

	@Override
	public int getErrorIcon() {
		return R.drawable.team_failure;
	}
}
