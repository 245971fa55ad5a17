/*
 * Loads a team roster for an org and a team, and shows it through the recycler fragment it
 * extends. newInstance puts both ids into the arguments bundle, and parseArguments copies them
 * back into fields. onRefresh passes the ids to the roster service and enqueues the call with this
 * fragment as the callback.
 */
package elreno.module.stats.core.views;

import android.os.Bundle;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadataType;

import elreno.module.event.ViewDescriptorRecyclerFragment;
import elreno.service.retrofit.RetrofitRosterService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class RosterFragment extends ViewDescriptorRecyclerFragment {
	private String mOrgId;
	private String mTeamId;

	/**
	 * Bundle key for the team id; the org id uses the shared descriptor metadata key.
	 */
	public static final String TEAM_ID = "TEAM_ID";

	public static RosterFragment newInstance(String orgId, String teamId) {
		RosterFragment fragment = new RosterFragment();

		Bundle extras = new Bundle();
		extras.putString(DescriptorMetadataType.ORG_ID.toString(), orgId);
		extras.putString(TEAM_ID, teamId);

		fragment.setArguments(extras);

		return fragment;
	}

	@Override
	public void parseArguments(Bundle args) {
		super.parseArguments(args);

		// Keys that are missing leave the matching id unchanged, so it stays null unless set
		// earlier.
		if (args != null) {
			if (args.containsKey(DescriptorMetadataType.ORG_ID.toString())) {
				mOrgId = args.getString(DescriptorMetadataType.ORG_ID.toString());
			}

			if (args.containsKey(TEAM_ID)) {
				mTeamId = args.getString(TEAM_ID);
			}
		}
	}

	@Override
	public void onRefresh() {
		RetrofitRosterService rosterService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitRosterService.class);

		// Relies on parseArguments having set both ids; otherwise nulls are sent. Enqueuing with
		// this fragment routes the response to the base class's callback handling.
		rosterService.getRoster(mOrgId, mTeamId, getCacheControlValue()).enqueue(this);
	}

	@Override
	public int getErrorIcon() {
		// Same failure drawable as the player bio fragment.
		return R.drawable.team_failure;
	}
}
