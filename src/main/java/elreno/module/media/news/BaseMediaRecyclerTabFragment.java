package elreno.module.media.news;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrera.fan360.BaseContent;
import com.melrera.fan360.MediaFull;
import com.melrera.elreno.core.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import elreno.ElrenoConfig;
import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;
import elreno.module.media.view.MediaRecyclerAdapter;
import elreno.service.ElrenoError;
import elreno.service.retrofit.callback.ElrenoCallback;

import static elreno.service.retrofit.callback.ElrenoCallback.ofList;

/**
 * Paged, pull-to-refresh list of media for one organization. Subclasses supply the fetch and the
 * empty-state icon. Every fetch reports through mElrenoCallback, which appends or replaces
 * depending on mLoadingPage.
 */
public abstract class BaseMediaRecyclerTabFragment extends BaseModuleFragment implements SwipeRefreshLayout.OnRefreshListener {

    /** Defines the page size to use for dynamic pagination. */
    private static final int PAGE_SIZE = 15;

    protected static final String ORG_MNEMONIC = "orgId";

    /** Number of items in the view before it attempts to load the next page. */
    private int mViewBuffer = 3;

    /** Indicates whether the next page is currently being fetched from the service. */
    private boolean mLoadingPage;

    private int mVisibleItemCount;
    private int mFirstVisibleItem;
    private int mTotlaItemCount;

    private String mOrgMnemonic;

    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private MediaRecyclerAdapter mAdapter;
    private TextView mNoDataView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

     /** Callback to process successful response and failure stemming for fetching media. */
    private ElrenoCallback<List<MediaFull>> mElrenoCallback = ofList(MediaFull.class)
            .onSuccess((call, response) -> handleMediaLoaded(response.body()))
            .onFailure((call, throwable) -> handleMediaLoadingError(throwable));

    @Override
    public void parseArguments(Bundle args) {
        super.parseArguments(args);
        if (args != null) {
            if (args.containsKey(ORG_MNEMONIC)) {
                mOrgMnemonic = args.getString(ORG_MNEMONIC);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_media_recycler, container, false);

        mNoDataView = rootView.findViewById(R.id.noDataView);
        // set the drawable for when no data is found
        mNoDataView.setCompoundDrawablesWithIntrinsicBounds(0, getNoDataImageResource(), 0, 0);

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(ElrenoConfig.callToActionColor());
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(inflater.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // RecyclerView also reports a scroll of (0, 0) after a layout pass. Ignoring it
                // keeps a layout alone from triggering a page load.
                if (dy == 0) {
                    return;
                }

                mVisibleItemCount = mLayoutManager.getChildCount();
                mTotlaItemCount = mLayoutManager.getItemCount();
                mFirstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                // A page loads when the last visible row is within mViewBuffer of the end.
                // Example: 30 items with 7 visible from position 20 gives 27 >= 30 - 3, so the
                // next page is requested.
                if (!mLoadingPage)
                    if (!mAdapter.hasReachedEnd() && (mTotlaItemCount - mViewBuffer) <= (mFirstVisibleItem + mVisibleItemCount)) {
                        // The fetch is enqueued, so the flag is set before the response is
                        // handled. It blocks further page requests until a result clears it.
                        loadNextPage();
                        mLoadingPage = true;
                    }
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page starts at offset 0 with the progress indicator shown. Later pages come
        // from the scroll listener.
        showProgress();
        loadMedia(mElrenoCallback, 0, PAGE_SIZE);
    }

    TextView getNoDataView() {
        return mNoDataView;
    }

    /**
     * Only valid after onCreateView, which creates mRecyclerView.
     */
    public void setRecycledViewPool(RecyclerView.RecycledViewPool recycledViewPool) {
        mRecyclerView.setRecycledViewPool(recycledViewPool);
    }

    private void showNoDataView() {
        mRecyclerView.setVisibility(View.GONE);
        mNoDataView.setVisibility(View.VISIBLE);
    }

    private void loadNextPage() {
        int dataSetSize = mAdapter.getItemCount() - 1;
        loadMedia(mElrenoCallback, dataSetSize, PAGE_SIZE);
    }

    @Override
    public void onRefresh() {
        // Clearing the flag makes the response replace the list rather than append to it. It also
        // makes an empty reply show the no-data view.
        mLoadingPage = false;
        loadMedia(mElrenoCallback, 0, PAGE_SIZE);
    }

    private List<BaseContent> convertMediaListToContent(List<MediaFull> mediaFullList) {
        List<BaseContent> contentList = new ArrayList<>();
        for (MediaFull mediaFull : mediaFullList) {
            contentList.add(mediaFull.getWrappedContent());
        }
        return contentList;
    }

    /**
     * The first result creates the adapter. Later results replace the contents, or are appended
     * while a page is loading.
     */
    private void updateAdapter(List<MediaFull> mediaFullList) {
        mRecyclerView.setVisibility(View.VISIBLE);
        mNoDataView.setVisibility(View.GONE);
        if (mAdapter == null) {
            mAdapter = new MediaRecyclerAdapter(convertMediaListToContent(mediaFullList));
            mRecyclerView.setAdapter(mAdapter);
        } else {
            if (!mLoadingPage) {
                mAdapter.clear();
            }
            mAdapter.addAll(convertMediaListToContent(mediaFullList));
            mAdapter.notifyDataSetChanged();
        }

        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Accessible by the subclasses to guarantee proper access to the organization mnemonic.
     *
     * @return  The organization mnemonic associated with the current organization.
     */
    protected String getOrgMnemonic() {
        return mOrgMnemonic;
    }

    /**
     * The response arrives asynchronously, so nothing is done unless isValid() holds.
     */
    private void handleMediaLoaded(List<MediaFull> mediaFullList) {
        if (!isValid()) {
            return;
        }

        hideProgress();

        // An empty reply means no data on a first load or refresh, and the end of the list while
        // paging.
        if (mediaFullList.isEmpty()) {
            if (!mLoadingPage) {
                showNoDataView();
            } else {
                mAdapter.setReachedEnd();
            }

            mLoadingPage = false;
            mSwipeRefreshLayout.setRefreshing(false);

            return;
        }

        updateAdapter(mediaFullList);

        // A short page is the last one. For example, 9 items against a page size of 15 stops
        // further loading.
        if (mediaFullList.size() < PAGE_SIZE) {
            mAdapter.setReachedEnd();
        }

        // Cleared only after updateAdapter, which reads the flag to choose between append and
        // replace.
        mLoadingPage = false;
    }

    /**
     * A 404 from the service is treated like an empty reply: end of list while paging, no-data
     * view otherwise. Any other failure, including a null or non-ElrenoError throwable, shows a
     * generic error while paging. On a first load or refresh it shows a debug message and the
     * no-data view.
     */
    private void handleMediaLoadingError(Throwable throwable) {
        if ((throwable == null) || !(throwable instanceof ElrenoError) ||
                (((ElrenoError) throwable).getCode() != HttpURLConnection.HTTP_NOT_FOUND)) {
            if (mLoadingPage) {
                ElrenoLogger.showGenericError(getActivity(), throwable);
            } else {
                ElrenoLogger.showDebugMessage(getActivity(), throwable);
                showNoDataView();
            }
            mLoadingPage = false;

            hideProgress();
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            if (mLoadingPage) {
                mAdapter.setReachedEnd();
            } else {
                showNoDataView();
            }
            mLoadingPage = false;

            hideProgress();
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Drawable shown above the no-data text.
     */
    abstract int getNoDataImageResource();
    /**
     * Fetch up to limit items starting at offset and report to the given callback. A page shorter
     * than limit ends paging.
     */
    abstract void loadMedia(ElrenoCallback<List<MediaFull>> elrenoCallback, int offset, int limit);
}
