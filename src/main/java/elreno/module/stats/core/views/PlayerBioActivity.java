/*
 * Hosts the player bio screen. It takes the org and player ids from the launching intent's data
 * URI when there is one, and from the extras otherwise. createFragment then hands the ids to
 * NewPlayerBioFragment.newInstance.
 */
package elreno.module.stats.core.views;

import android.net.Uri;
import android.os.Bundle;

import com.melrera.elreno.fan360.config.ViewDescriptorConfig;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadataType;

import elreno.module.event.DescriptorRecyclerActivity;
import elreno.module.event.ViewDescriptorRecyclerFragment;

public class PlayerBioActivity extends DescriptorRecyclerActivity<ViewDescriptorConfig> {
	private String mOrgId;
	private String mPlayerId;

	@Override
	public void parseExtras(Bundle extras) {
		super.parseExtras(extras);

		// A data URI takes priority over the extras. Parameters missing from the URI come back as
		// null. For example, a URI ending in ?orgId=5&playerId=9 gives the ids "5" and "9".
		if (getIntent() != null && getIntent().getData() != null) {
			Uri data = getIntent().getData();

			mOrgId = data.getQueryParameter("orgId");
			mPlayerId = data.getQueryParameter("playerId");
		} else {
			if (extras != null) {
				// Without a URI, the ids are read under the same keys NewPlayerBioFragment writes
				// to its arguments.
				if (extras.containsKey(DescriptorMetadataType.ORG_ID.toString())) {
					mOrgId = extras.getString(DescriptorMetadataType.ORG_ID.toString());
				}

				if (extras.containsKey(NewPlayerBioFragment.PLAYER_ID)) {
					mPlayerId = extras.getString(NewPlayerBioFragment.PLAYER_ID);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected ViewDescriptorRecyclerFragment createFragment() {
		// Reads the fields set in parseExtras, so it depends on parseExtras having run first;
		// otherwise both ids are null.
		return NewPlayerBioFragment.newInstance(mOrgId, mPlayerId);
	}
}
