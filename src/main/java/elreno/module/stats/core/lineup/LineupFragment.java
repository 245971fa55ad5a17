/*
 * Shows one team's lineup for an event as a descriptor-driven list. The activity creates it with
 * org, team, event and client ids, which are stored as arguments, read back in parseArguments and
 * sent with the lineup screen request on each refresh.
 */
package elreno.module.stats.core.lineup;

import android.os.Bundle;

import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadataType;

import elreno.module.event.ViewDescriptorRecyclerFragment;
import elreno.service.retrofit.RetrofitStatsService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class LineupFragment extends ViewDescriptorRecyclerFragment {

    /**
     * Argument keys; the three id keys reuse the string form of the matching descriptor metadata
     * types.
     */
    public static String CLIENT_ID = "clientId";

    public static String EVENT_ID = DescriptorMetadataType.EVENT_ID.toString();

    public static String ORG_ID = DescriptorMetadataType.ORG_ID.toString();

    public static String TEAM_ID = DescriptorMetadataType.TEAM_ID.toString();


    private String mOrgId;
    private String mTeamId;
    private String mEventId;
    private String mClientId;

    /**
     * All four ids are stored even when null, so every key is present in the arguments.
     */
    public static LineupFragment newInstance(final String orgId, final String teamId, final String eventId,
                                             final String clientId) {
        LineupFragment scoreboardFragment = new LineupFragment();
        Bundle args = new Bundle();
        args.putString(ORG_ID, orgId);
        args.putString(TEAM_ID, teamId);
        args.putString(EVENT_ID, eventId);
        args.putString(CLIENT_ID, clientId);
        scoreboardFragment.setArguments(args);
        return scoreboardFragment;
    }

    @Override
    public void parseArguments(Bundle bundle) {
        super.parseArguments(bundle);
        // Fields are read only if at least one key exists; a missing key then yields null for its
        // field.
        if (bundle != null && (bundle.containsKey(EVENT_ID) || bundle.containsKey(ORG_ID) || bundle.containsKey(TEAM_ID)
                || bundle.containsKey(CLIENT_ID))) {
            mOrgId = bundle.getString(ORG_ID);
            mTeamId = bundle.getString(TEAM_ID);
            mEventId = bundle.getString(EVENT_ID);
            mClientId = bundle.getString(CLIENT_ID);

        }

    }




    @Override
    public void onRefresh() {
        // Passes this fragment as the callback for the lineup request; the ids are whatever
        // parseArguments set, or null if it read nothing.
        RetrofitStatsService retrofitStatsService =
                RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitStatsService.class);
        retrofitStatsService.getLineupScreen(mOrgId, mTeamId, mEventId, mClientId).enqueue(this);
    }
}
