/*
 * Shows a soccer box score for one event in a pull-to-refresh list. parseExtras reads the event id
 * from the saved-instance bundle. onCreate wires the list and the refresh container, then posts
 * the first load to a Handler so progress and the request run on a later looper pass. Each refresh
 * enqueues a Retrofit call: the first success creates the adapter, later successes replace its
 * sections, and failures show a generic error. mFirst makes only the first request send a null
 * cache-control value.
 */
package elreno.view.described;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.SoccerBoxScoreDescriptor;

import retrofit2.Call;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitEventService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class FullBoxScoreActivity extends ModuleActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bundle key under which the event id is stored and read.
     */
    public static final String EVENT_ID = "eventId";
    private String mEventId;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mPtrContainer;
    /**
     * True until the first request completes, whether it succeeds or fails.
     */
    private boolean mFirst = true;


    @Override
    public int getContentResourceID() {
        return R.layout.full_box_score_activity;
    }

    @Override
    public String getGAScreenName() {
        return getString(R.string.ga_screen_soccer_box_score);
    }

    @Override
    public void parseExtras(Bundle savedInstanceState) {
        super.parseExtras(savedInstanceState);
        // Reads the id only when the key is present. Otherwise mEventId keeps its current value.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(EVENT_ID)) {
            mEventId = savedInstanceState.getString(EVENT_ID);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(FullBoxScoreActivity.this));
        mPtrContainer = findViewById(R.id.pullToRefreshContainer);
        if (mPtrContainer != null) {
            mPtrContainer.setColorSchemeColors(ElrenoConfig.callToActionColor());
            mPtrContainer.setOnRefreshListener(this);
        }
        new Handler().post(() -> {
            showProgress();
            onRefresh();
        });
    }

    @Override
    public void onRefresh() {
        // The cache argument depends on mFirst. The initial load passes null, and every later
        // pull-to-refresh passes getCacheControlValue(false).
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitEventService.class).getBoxScoreForEvent(ElrenoConfig.organizationMnemonic(), mEventId, mFirst ? null : RetrofitFan360ServiceProvider.getCacheControlValue(false)).enqueue(new retrofit2.Callback<SoccerBoxScoreDescriptor>() {
            @Override
            public void onResponse(Call<SoccerBoxScoreDescriptor> call, Response<SoccerBoxScoreDescriptor> response) {
                if ((response != null) && response.isSuccessful() && (response.body() != null)) {
                    // The first success installs a new adapter. Later ones clear and refill the
                    // same adapter instead of replacing it.
                    if (mRecyclerView.getAdapter() == null) {
                        mRecyclerView.setAdapter(new SoccerBoxScoreAdapter(response.body().sections));
                    } else {
                        SoccerBoxScoreAdapter adapter = (SoccerBoxScoreAdapter) mRecyclerView.getAdapter();
                        adapter.clear();
                        adapter.addAll(response.body().sections);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ElrenoLogger.showDebugMessage(FullBoxScoreActivity.this, response);
                    // Unsuccessful responses and empty bodies are routed into onFailure with a
                    // null throwable. onFailure already calls onComplete, so onComplete runs a
                    // second time on this path.
                    onFailure(call, null);
                }
                onComplete();
            }

            @Override
            public void onFailure(Call<SoccerBoxScoreDescriptor> call, Throwable t) {
                ElrenoLogger.showGenericError(FullBoxScoreActivity.this, t);
                onComplete();
            }

            public void onComplete() {
                // After any completion, later refreshes send the cache-control value.
                mFirst = false;
                hideProgress();
                mPtrContainer.setRefreshing(false);
            }
        });
    }
}
