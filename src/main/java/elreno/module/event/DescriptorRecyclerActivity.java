/*
 * Base for screens that show one recycler fragment in the basic fragment container. Subclasses
 * supply the fragment through createFragment and may call setHasFullActionBar before onPostCreate.
 * The flag is forwarded to the fragment and also selects which scroll listener hides the action
 * bar.
 */
package elreno.module.event;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.melrera.elreno.core.R;

import retrofit2.Call;
import retrofit2.Response;

import elreno.module.ModuleActivity;
import elreno.module.main.view.listener.ActionBarGradientHideRecyclerViewScrollListener;
import elreno.module.main.view.listener.ActionBarHideRecyclerViewScrollListener;
import elreno.view.ActionBarScroller;
import elreno.view.ElrenoRecyclerFragment;

/**
 * Hosts one ElrenoRecyclerFragment and registers itself as that fragment's internal callback; its
 * own Retrofit callbacks do nothing.
 */
public abstract class DescriptorRecyclerActivity<T> extends ModuleActivity implements retrofit2.Callback<T>, ActionBarScroller
{
    private ElrenoRecyclerFragment<T, ?> mFragment;

    private boolean mHasFullActionBar;

    @Override
    public int getContentResourceID()
    {
        return R.layout.basic_fragment_container;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        // The fragment is created in onPostCreate, after onCreate, so a flag set in a subclass's
        // onCreate is already in place. getFragment returns null before this point.
        mFragment = createFragment();
        mFragment.setInternalCallback(this);
        getSupportFragmentManager()
                .beginTransaction().replace(R.id.fragmentContainer, mFragment)
                .commit();

        if (mHasFullActionBar)
        {
            mFragment.setHasFullActionBar();
        }
    }

    public ElrenoRecyclerFragment getFragment()
    {
        return mFragment;
    }

    @Override
    public void onFailure(Call<T> call, Throwable t)
    {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response)
    {
    }

    protected abstract ElrenoRecyclerFragment<T, ?> createFragment();

    public void setHasFullActionBar()
    {
        mHasFullActionBar = true;
    }


    /**
     * heightUntilActionBarShown is not used. A full action bar gets the plain hiding listener;
     * otherwise the gradient variant is returned.
     */
    @Override
    public RecyclerView.OnScrollListener generateActionBarScrollForHeight(int heightUntilActionBarShown)
    {
        if (mHasFullActionBar)
        {
            return new ActionBarHideRecyclerViewScrollListener(getSupportActionBar());
        }
        return new ActionBarGradientHideRecyclerViewScrollListener(getSupportActionBar());
    }
}
