/*
 * Brand page screen. It is a descriptor-driven recycler activity whose fragment is built for the
 * brand-page tab code, and it reports its own analytics screen name.
 */
package elreno.module.event;

import android.os.Bundle;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.TabConfigTypeCode;
import com.melrera.elreno.fan360.config.ViewDescriptorConfig;

import elreno.module.BaseViewPageFragment;

public class BrandPageActivity extends DescriptorRecyclerActivity<ViewDescriptorConfig>
{
    @Override
    public String getGAScreenName()
    {
        return getString(R.string.ga_screen_brand_page);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // This is set in onCreate so the flag is on before the parent's onPostCreate creates the
        // fragment and passes the setting on.
        setHasFullActionBar();
    }

    @Override
    protected ViewDescriptorRecyclerFragment createFragment()
    {
        return BaseViewPageFragment.newInstance(TabConfigTypeCode.ELRENO_BRAND_PAGE.toString());
    }
}
