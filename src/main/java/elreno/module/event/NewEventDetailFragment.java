/*
 * Loads and shows the details of one event. newInstance stores the event id in the arguments and
 * parseArguments reads it back. onRefresh then requests that event's details for the app's
 * organization, and this fragment receives the result. On failure the event-specific error message
 * and icon are shown.
 */
package elreno.module.event;

import android.os.Bundle;

import com.melrera.elreno.core.R;

import elreno.ElrenoConfig;
import elreno.service.retrofit.RetrofitEventService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class NewEventDetailFragment extends ViewDescriptorRecyclerFragment {
    private String mEventId;

    public static NewEventDetailFragment newInstance(String eventId) {
        NewEventDetailFragment fragment = new NewEventDetailFragment();

        Bundle args = new Bundle();
        args.putString(NewEventDetailActivity.EVENT_ID, eventId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void parseArguments(Bundle args) {
        super.parseArguments(args);

        // Without the key, mEventId stays null and onRefresh still sends its request with a null
        // id.
        if (args != null && args.containsKey(NewEventDetailActivity.EVENT_ID)) {
            mEventId = args.getString(NewEventDetailActivity.EVENT_ID);
        }
    }

    @Override
    public void onRefresh() {
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitEventService.class)
                .getDetailsForEvent(ElrenoConfig.organizationMnemonic(), mEventId, getCacheControlValue())
                .enqueue(this);
    }

    @Override
    public int getErrorMessage() {
        return R.string.event_detail_error_body;
    }

    @Override
    public int getErrorIcon() {
        return R.drawable.no_events_white;
    }
}
