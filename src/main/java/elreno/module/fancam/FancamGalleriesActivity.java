/*
 * Lists fan-cam galleries for the configured organization in a vertical RecyclerView. The activity
 * is its own Retrofit callback, so each request started by onRefresh ends in onResponse or
 * onFailure. Both clear the progress spinner and the pull-to-refresh indicator and show either the
 * list or the no-data view. A request runs on every resume and on every pull-to-refresh. The
 * adapter is created with the first data and refilled on later loads.
 */
package elreno.module.fancam;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melrera.fan360.GalleryContent;
import com.melrera.elreno.core.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitAccountService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class FancamGalleriesActivity
        extends ModuleActivity
        implements SwipeRefreshLayout.OnRefreshListener, Callback<List<GalleryContent>>
{
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FancamRecyclerAdapter mAdapter;
    private TextView mNoDataView;

    @Override
    public int getContentResourceID()
    {
        return R.layout.new_media_recycler;
    }

    @Override
    public void onCreate(Bundle savedInstaceState)
    {
        super.onCreate(savedInstaceState);

        mNoDataView = findViewById(R.id.noDataView);

        // Gives the shared no-data view a gallery-specific message and an icon above the text, the
        // second drawable argument being the top position.
        if(mNoDataView != null)
        {
            mNoDataView.setText(R.string.fancam_galleries_no_data);
            mNoDataView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.media_no_photos_icon, 0, 0);
        }

        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        if(mSwipeRefreshLayout != null)
        {
            mSwipeRefreshLayout.setColorSchemeColors(ElrenoConfig.callToActionColor());
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }

        mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        //Show the progress spinner on initial load. Swipe refresh will manage showing and hiding the progress bar thereafter.
        showProgress();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads each time the activity returns to the foreground, including right after
        // onCreate.
        onRefresh();
    }

    @Override
    public void onRefresh()
    {
        // The request runs asynchronously; its result arrives in onResponse or onFailure on this
        // activity.
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitAccountService.class).getFancamGalleries(ElrenoConfig.organizationMnemonic()).enqueue(this);
    }

    private void showNoDataView()
    {
        mRecyclerView.setVisibility(View.GONE);
        mNoDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponse(Call<List<GalleryContent>> call, Response<List<GalleryContent>> response)
    {
        // A response without a success status goes through onFailure with a null throwable,
        // sharing the error path.
        if (response.isSuccessful())
        {
            hideProgress();
            mSwipeRefreshLayout.setRefreshing(false);

            // An empty list shows the no-data view instead of an empty RecyclerView.
            if(response.body().isEmpty())
            {
                showNoDataView();
            }
            else
            {
                updateForData(response.body());
            }


        }
        else
        {
            onFailure(call, null);
        }
    }

    private void updateForData(List<GalleryContent> galleryContentResponses)
    {
        mNoDataView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);

        // Later loads keep the same adapter attached, replacing its contents and notifying a full
        // data change.
        if(mAdapter == null)
        {
            mAdapter = new FancamRecyclerAdapter(galleryContentResponses);
            mRecyclerView.setAdapter(mAdapter);
        }
        else
        {
            mAdapter.clear();
            mAdapter.addAll(galleryContentResponses);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onFailure(Call<List<GalleryContent>> call, Throwable t)
    {
        ElrenoLogger.showGenericError(this, t);
        // Any list from an earlier load is hidden in favour of the no-data view.
        showNoDataView();
        hideProgress();
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
