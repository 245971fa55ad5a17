/*
 * Event day screen. It is a recycler activity with a full action bar, and its fragment is built
 * for the event-day tab code.
 */
package elreno.module.event;

import android.os.Bundle;

import com.melrera.elreno.fan360.config.TabConfigTypeCode;
import com.melrera.elreno.fan360.config.ViewDescriptorConfig;

import elreno.module.BaseViewPageFragment;

public class EventDayActivity extends DescriptorRecyclerActivity<ViewDescriptorConfig>
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // This must run before onPostCreate, where the parent reads the flag.
        setHasFullActionBar();
    }

    @Override
    protected ViewDescriptorRecyclerFragment createFragment()
    {
        return BaseViewPageFragment.newInstance(TabConfigTypeCode.ELRENO_EVENT_DAY.toString());
    }
}
