/*
 * Base fragment that shows a Retrofit response in a RecyclerView and switches between the list, an
 * error text and an optional no-data block, each inside its own swipe-to-refresh container.
 * Subclasses implement onRefresh and generateAdapter, and the fragment itself is the Callback<T>
 * whose results drive the views. onResponse builds the adapter on the first success and later
 * clears and refills it. Every result ends in onComplete, which stops the spinners and picks the
 * visible view. Resource ids and listeners are kept in fields so they can be applied whether they
 * are set before or after the views exist.
 */
package elreno.view;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;

import java.util.Collection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

/**
 * T is the response body type; A is the adapter type, whose clear and addAll are used when a later
 * response replaces the data.
 */
public abstract class ElrenoRecyclerFragment<T, A extends ElrenoRecyclerAdapter> extends BaseModuleFragment
        implements SwipeRefreshLayout.OnRefreshListener, Callback<T> {

    private SwipeRefreshLayout mRecyclerPtrContainer;
    private SwipeRefreshLayout mErrorPtrContainer;
    private RecyclerView mRecycleView;

    private TextView mErrorTextView;
    private LinearLayout mNoDataWrapper;
    private TextView mNoData;
    private Button mNoDataButton;

    private int mErrorIcon;
    private int mErrorMessage;
    private RecyclerView.OnScrollListener mScrollListener;
    private boolean mHasFullActionBar;

    /**
     * Stays true until the first onComplete; onFailure uses it to choose between passing 0 or the
     * loading-failed string to showPrettyError.
     */
    private boolean mFirst = true;
    private Callback<T> mInternalCallback;
    /**
     * Read by getCacheControlValue. onRefreshInternal sets it to true only while onRefresh runs,
     * so loads started from onResume or setUserVisibleHint honor the cache, while swipe refreshes
     * call onRefresh directly and see false after the first automatic load.
     */
    private boolean mHonorCache = true;

    private int mNoDataStringResource;
    private int mNoDataDrawableResource;
    private int mNoDataButtonTextResource;
    private View.OnClickListener mNoDataButtonOnClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The getters are overridable hooks. Copying their values through the setters here stores
        // them before any view exists, so onCreateView and onComplete can apply them, and later
        // setter calls can replace them.
        super.onCreate(savedInstanceState);

        //Get the error message, or set default
        setErrorMessage(getErrorMessage());

        //Get the error icon if there is one
        setErrorIconResourceId(getErrorIcon());

        //Get the no data message and set it
        setNoDataString(getNoDataString());

        //Get the no data drawable
        setNoDataDrawable(getNoDataDrawable());

        //Get the no data button text, and onClickListener
        setNoDataButtonText(getNoDataButtonText());
        setNoDataButtonOnClickListener(getNoDataButtonOnClick());
    }

    protected int getLayoutId() {
        return R.layout.view_descriptor_recycler_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);

        //Recycler
        mRecyclerPtrContainer = view.findViewById(R.id.recyclerPullToRefreshContainer);
        mRecyclerPtrContainer.setColorSchemeColors(ElrenoConfig.callToActionColor());

        //Listen for refresh requests
        mRecyclerPtrContainer.setOnRefreshListener(this);

        //Error
        mErrorPtrContainer = view.findViewById(R.id.errorPullToRefreshContainer);
        mErrorPtrContainer.setColorSchemeColors(ElrenoConfig.callToActionColor());

        //Listen for refresh requests
        mErrorPtrContainer.setOnRefreshListener(this);

        //Create the error text view
        mErrorTextView = view.findViewById(R.id.recyclerErrorTextView);

        //Set the default error message
        if (mErrorMessage > 0) {
            mErrorTextView.setText(mErrorMessage);
        }
        //Set the error icon
        mErrorTextView.setCompoundDrawablesWithIntrinsicBounds(0, mErrorIcon, 0, 0);

        //Find the recycler view
        mRecycleView = view.findViewById(R.id.recyclerView);

        //Set the layout manager
        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //Set the no data view components
        mNoDataWrapper = view.findViewById(R.id.errorNoDataWrapper);
        mNoData = view.findViewById(R.id.errorNoData);
        mNoDataButton = view.findViewById(R.id.errorNoDataButton);

        //Set the on scroll listener
        if (mScrollListener != null) {
            mRecycleView.clearOnScrollListeners();
            mRecycleView.addOnScrollListener(mScrollListener);
        }

        //Check if we have full action bar stuff
        if (mHasFullActionBar) {
            setHasFullActionBar();
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The progress shown here stays up until onComplete hides it after the first result.
        showProgress();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Refreshes only if the fragment is already resumed; otherwise onResume performs the
        // refresh once it runs while the hint is true.
        if (isVisibleToUser && isResumed()) {
            onRefreshInternal();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onRefreshInternal();
        }
    }

    protected abstract A generateAdapter(T data);

    protected void onComplete() {
        mFirst = false;

        mRecyclerPtrContainer.setRefreshing(false);
        mErrorPtrContainer.setRefreshing(false);

        hideProgress();

        // Three outcomes. No adapter, meaning no success yet, or an empty adapter without a
        // no-data string shows the error text. An empty adapter with a no-data string shows the
        // no-data block. Anything else leaves the containers as onResponse set them. For example,
        // a failure after an earlier load of 5 items matches neither branch, so the old list stays
        // visible.
        if (mRecycleView.getAdapter() == null || (mRecycleView.getAdapter().getItemCount() == 0 && !hasNoDataValues())) {
            mNoDataWrapper.setVisibility(View.GONE);
            mErrorTextView.setVisibility(View.VISIBLE);
            showError();
        } else if (mRecycleView.getAdapter().getItemCount() == 0 && hasNoDataValues()) {
            mNoData.setText(mNoDataStringResource);

            // Applied only for a positive id; otherwise the view keeps whatever drawable it
            // already had.
            if (mNoDataDrawableResource > 0) {
                mNoData.setCompoundDrawablesWithIntrinsicBounds(0, mNoDataDrawableResource, 0, 0);
            }

            // The button appears only when both a text id and a listener are set; a text without a
            // listener hides it.
            if (mNoDataButtonTextResource != 0 && mNoDataButtonOnClickListener != null) {
                mNoDataButton.setText(mNoDataButtonTextResource);
                mNoDataButton.setOnClickListener(mNoDataButtonOnClickListener);
                mNoDataButton.setVisibility(View.VISIBLE);
            } else {
                mNoDataButton.setVisibility(View.GONE);
            }

            mNoDataWrapper.setVisibility(View.VISIBLE);
            mErrorTextView.setVisibility(View.GONE);
            showError();
        }
    }

    /**
     * A nonzero string id alone enables the no-data block; the drawable and button are optional
     * extras.
     */
    private boolean hasNoDataValues() {
        return mNoDataStringResource != 0;
    }

    private void showError() {
        mRecyclerPtrContainer.setVisibility(View.GONE);
        mErrorPtrContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Retrofit counts only HTTP status codes 200 to 299 as successful.
        boolean wasSuccessful = response.isSuccessful();
        if (wasSuccessful) {
            mErrorPtrContainer.setVisibility(View.GONE);
            mRecyclerPtrContainer.setVisibility(View.VISIBLE);
            //Populate the recycler
            //Check if there was no data before
            RecyclerView.Adapter adapter = mRecycleView.getAdapter();
            // The first success builds the adapter through generateAdapter. Later successes reuse
            // it in order: clear, addDataToAdapter, then notifyDataSetChanged.
            if (adapter == null) {
                //Create the adapter
                A ui = generateAdapter(response.body());

                //Set the adapter
                mRecycleView.setAdapter(ui);
            } else {
                //Get the adapter
                A ui = (A) adapter;

                //Clear the data
                clearAdapter();

                //Add the data
                addDataToAdapter(ui, response.body());

                //Update the adapter
                updateAdapter();
            }

            onComplete();
        } else {
            ElrenoLogger.showDebugMessage(getActivity(), response);
            // An unsuccessful HTTP response goes through onFailure with a null throwable, so the
            // same error display and onComplete run. The internal callback therefore receives
            // onFailure and then onResponse for the same call.
            onFailure(call, null);
        }

        // The extra callback is notified only after the views have been updated.
        if (mInternalCallback != null) {
            mInternalCallback.onResponse(call, response);
        }
    }

    /**
     * Only Collection bodies are added by default; other body types add nothing unless a subclass
     * overrides this.
     */
    protected void addDataToAdapter(A ui, T body) {
        if (body instanceof Collection) {
            ui.addAll((Collection) body);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (mFirst) {
            ElrenoLogger.showPrettyError(getActivity(), t, 0);
        } else {
            ElrenoLogger.showPrettyError(getActivity(), t, R.string.event_loading_failed_toast);
        }
        onComplete();

        if (mInternalCallback != null) {
            mInternalCallback.onFailure(call, t);
        }
    }

    /**
     * Stores the id and applies it right away if the view exists; otherwise onCreateView applies
     * the stored value.
     */
    public void setErrorIconResourceId(int errorIconResourceId) {
        mErrorIcon = errorIconResourceId;

        if (mErrorTextView != null) {
            mErrorTextView.setCompoundDrawablesWithIntrinsicBounds(0, mErrorIcon, 0, 0);
        }
    }

    public void setErrorMessage(int errorMessage) {
        mErrorMessage = errorMessage;

        if (mErrorTextView != null) {
            mErrorTextView.setText(mErrorMessage);
        }
    }

    /**
     * Clearing removes every scroll listener on the view, not just a previous one set here.
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        mScrollListener = listener;

        if (mRecycleView != null) {
            mRecycleView.clearOnScrollListeners();
            mRecycleView.addOnScrollListener(mScrollListener);
        }
    }

    /**
     * Call this if the fragment is taking up the full screen and also has an action bar.
     * If the views are not created yet, the padding is applied once they are.
     */
    public void setHasFullActionBar() {
        // Too early to measure, so the flag is recorded and onCreateView calls back into this
        // method.
        if (mRecycleView == null) {
            mHasFullActionBar = true;
            return;
        }
        //Use padding to tell the components which are inset that they are drawn under the toolbar
        mRecycleView.setClipToPadding(false);

        float px;
        TypedValue tv = new TypedValue();
        // Resolves the theme's action bar height to pixels with the display metrics. For example,
        // a 56dp value at density 2.0 gives 112 px.
        getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        px = tv.getDimension(metrics);

        // Only the top padding is replaced, and the cast drops any fractional pixel.
        mRecycleView.setPadding(mRecycleView.getPaddingLeft(), (int) px, mRecycleView.getPaddingRight(), mRecycleView.getPaddingBottom());
        // Both spinners are moved so that their resting position matches the new top padding.
        mRecyclerPtrContainer.setProgressViewOffset(true, 0, mRecycleView.getPaddingTop());
        mErrorPtrContainer.setProgressViewOffset(true, 0, mRecycleView.getPaddingTop());
    }

    /**
     * Does nothing until the first successful response has created an adapter.
     */
    public void updateAdapter() {
        if (mRecycleView.getAdapter() != null) {
            mRecycleView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Unchecked cast; returns null before the first successful response.
     */
    protected A getAdapter() {
        return (A) mRecycleView.getAdapter();
    }

    protected RecyclerView getRecyclerView() {
        return mRecycleView;
    }

    protected SwipeRefreshLayout getPtrContainer() {
        return mRecyclerPtrContainer;
    }

    public void clearAdapter() {
        if (mRecycleView.getAdapter() != null) {
            ((A) mRecycleView.getAdapter()).clear();
        }
    }

    public boolean isFirstLoad() {
        return mFirst;
    }

    /**
     * Hook read once in onCreate; the default 0 leaves the no-data block disabled, so an empty
     * list shows the error text.
     */
    public int getNoDataString() {
        return 0;
    }

    public void setNoDataString(int resId) {
        mNoDataStringResource = resId;
    }

    /**
     * Default 0 means the no-data text gets no top drawable.
     */
    public int getNoDataDrawable() {
        return 0;
    }

    public void setNoDataDrawable(int resId) {
        mNoDataDrawableResource = resId;
    }

    /**
     * Default 0 hides the no-data button unless a subclass also supplies a listener.
     */
    public int getNoDataButtonText() {
        return 0;
    }

    public void setNoDataButtonText(int resId) {
        mNoDataButtonTextResource = resId;
    }

    public View.OnClickListener getNoDataButtonOnClick() {
        return null;
    }

    public void setNoDataButtonOnClickListener(View.OnClickListener noDataButtonOnClick) {
        mNoDataButtonOnClickListener = noDataButtonOnClick;
    }

    /**
     * Default message and icon for the error text; both are read once in onCreate.
     */
    public int getErrorMessage() {
        return R.string.view_page_error_body;
    }

    public int getErrorIcon() {
        return R.drawable.team_failure;
    }


    public void setInternalCallback(Callback<T> listener) {
        mInternalCallback = listener;
    }

    /**
     * The header value is computed from mHonorCache, so it reflects whether the current load was
     * started by onRefreshInternal.
     */
    protected String getCacheControlValue() {
        return RetrofitFan360ServiceProvider.getCacheControlValue(mHonorCache);
    }

    /**
     * Used for the loads triggered by onResume and setUserVisibleHint. onRefresh must read
     * getCacheControlValue synchronously to see true.
     */
    protected void onRefreshInternal() {
        mHonorCache = true;
        onRefresh();
        mHonorCache = false;
    }
}
