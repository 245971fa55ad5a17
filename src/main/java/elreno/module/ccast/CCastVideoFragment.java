/*
 * Shows the channel's publications in a pull-to-refresh list above a video player and switches
 * which publication and asset the player shows. setData fills or refreshes the CCastAdapter and,
 * on the first load, selects the first publication. An empty channel or a failed first load shows
 * the no-data view in portrait. After the first layout, the player's height is set once to 16:9 of
 * the screen width. A button on the player opens a thumbnail dialog in landscape, pausing playback
 * and resuming it if the dialog is cancelled.
 */
package elreno.module.ccast;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.ccast.CCastChannel;
import com.melrera.elreno.fan360.ccast.CCastPublication;
import com.melrera.elreno.fan360.ccast.CCastVideoAsset;

import elreno.ElrenoConfig;
import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;

public class CCastVideoFragment extends BaseModuleFragment implements ViewTreeObserver.OnGlobalLayoutListener, CCastAdapter.OnCCastPublicationSelectedListener {

    private RecyclerView mRecycler;
    private CCastVideoPlayer mVideoPlayer;
    private SwipeRefreshLayout mSwipeLayout;
    private View mNoData;
    private View mVideoContent;
    private CCastDialogOverlay mVideoThumbDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ccast_video_fragment, container, false);
        mSwipeLayout = view.findViewById(R.id.pullToRefreshContainer);
        mRecycler = view.findViewById(R.id.pullToRefreshList);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycler.setItemAnimator(new CCastItemAnimator());
        mSwipeLayout.setColorSchemeColors(ElrenoConfig.callToActionColor());
        mVideoPlayer = view.findViewById(R.id.videoPlayer);
        mVideoPlayer.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mNoData = view.findViewById(R.id.noDataView);
        mVideoContent = view.findViewById(R.id.videoContent);
        mVideoThumbDialog = new CCastDialogOverlay(getContext());
        mVideoThumbDialog.setOnCastPublicationSelectedListener(this);
        mVideoPlayer.setVideoSelectOnClickListener(new View.OnClickListener() {
            // Records whether playback was running when the dialog opened, so cancelling can
            // restore it.
            boolean playing;

            @Override
            public void onClick(View view) {
                // Overlays are hidden in a posted call, after the click has been handled.
                view.post(mVideoPlayer::hideOverlays);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                mVideoThumbDialog.show();
                playing = mVideoPlayer.isPlaying();
                if (mVideoPlayer.isPlaying()) {
                    mVideoPlayer.pause();
                }
                // Dismissal releases the landscape lock. In Android, cancelling a dialog also
                // dismisses it, so both listeners run on cancel.
                mVideoThumbDialog.setOnDismissListener(dialog -> getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
                // Resume playback if the video was playing before the dialog opened
                mVideoThumbDialog.setOnCancelListener(dialog -> {
                    // If the video was playing before, it resumes; otherwise the overlays hidden
                    // at open are shown again.
                    if (playing) {
                        mVideoPlayer.start();
                    } else {
                        mVideoPlayer.showOverlays();
                    }
                });

            }
        });
        return view;
    }

    public void setData(CCastChannel channel, boolean first) {
        if (!channel.publications.isEmpty()) {
            // The adapter is created once; later loads replace its contents in place.
            if (mRecycler.getAdapter() == null) {
                mRecycler.setAdapter(new CCastAdapter(channel, this));
            } else {
                CCastAdapter adapter = (CCastAdapter) mRecycler.getAdapter();
                adapter.clear();
                adapter.addAll(channel.publications);
                adapter.notifyDataSetChanged();
            }
            if (first) {
                // Only the first load auto-selects the first publication, passing alreadySelected
                // false so the player and dialog both receive it; refreshes leave the user's
                // choice alone.
                new Handler().postDelayed(() -> onCCastPublicationSelected(channel.publications.get(0), false), 50);
            }
            mSwipeLayout.setRefreshing(false);
            mVideoContent.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
            mVideoPlayer.setVisibility(View.VISIBLE);
        } else {
            mSwipeLayout.setRefreshing(false);
            showNoData();
        }
    }

    @Override
    public void onGlobalLayout() {
        if (mVideoPlayer != null) {
            // Size the player to a 16:9 aspect ratio of the screen width
            float width = getResources().getDisplayMetrics().widthPixels / 16.0f;
            mVideoPlayer.getLayoutParams().height = (int) (width * 9);
            mVideoPlayer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    private void showNoData() {
        // The no-data state locks portrait and stops any playing video.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (mVideoPlayer.isPlaying()) {
            mVideoPlayer.stopPlayback();
        }
        hideProgress();
        mNoData.setVisibility(View.VISIBLE);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mSwipeLayout.setOnRefreshListener(listener);
    }

    /**
     * A later failure keeps the existing content and shows only a toast.
     */
    public void onFailure(boolean first) {
        mSwipeLayout.setRefreshing(false);
        hideProgress();
        if (first) {
            showNoData();
        } else {
            ElrenoLogger.showOopsError(getApplicationContext());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the list is hidden and its refresh spinner stopped, leaving the player
            // alone.
            mSwipeLayout.setVisibility(View.GONE);
            mSwipeLayout.setRefreshing(false);
            mVideoPlayer.setHorizontal();
        } else {
            mVideoPlayer.setVertical();
            mSwipeLayout.setVisibility(View.VISIBLE);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCCastPublicationSelected(CCastPublication publication, boolean alreadySelected) {
        // alreadySelected means the current publication was tapped again, so the player is not
        // reloaded.
        if (!alreadySelected) {
            mVideoPlayer.setCCastPublication(publication);
            mVideoThumbDialog.setPublication(publication);
        }
    }

    @Override
    public void onCCastVideoAssetSelected(CCastVideoAsset asset, boolean alreadySelected) {
        // Re-tapping the current asset does not restart it.
        if (!alreadySelected) {
            mVideoPlayer.setCCastVideoAsset(asset);
        }
    }
}
