package elreno.module.event;

import android.os.Bundle;

import com.melrera.elreno.fan360.config.TabConfigTypeCode;

import elreno.module.BaseViewPageFragment;
import elreno.module.main.HomeTabActivity;

/**
 * The event-day tab: the organization's ELRENO_EVENT_DAY view page, whatever page type the
 * arguments name.
 */
public class EventDayFragment extends BaseViewPageFragment {

    @Override
    public void parseArguments(Bundle extras) {
        Bundle args = extras != null ? extras : new Bundle();
        args.putString(HomeTabActivity.PAGE_CONFIG_TYPE, TabConfigTypeCode.ELRENO_EVENT_DAY.toString());
        super.parseArguments(args);
    }
}
