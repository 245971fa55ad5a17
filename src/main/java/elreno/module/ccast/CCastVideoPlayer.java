/*
 * Wraps a VideoView with an overlay made of a play toggle, a seek bar, time labels, error text and
 * a progress indicator, and drives them from MediaPlayer callbacks. Setting a publication or asset
 * stops playback, resets the overlay, shows progress and starts asynchronous preparation.
 * onPrepared then sets the end time, checks the toggle to start playback and starts a 200 ms loop
 * that moves the seek bar. The first rendered frame (or preparation itself on devices below API
 * 17) hides progress and schedules a fade of the overlays. Taps on the video toggle the overlays,
 * and setHorizontal/setVertical switch between a saved height and a full-height landscape layout.
 */
package elreno.module.ccast;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.ccast.CCastPublication;
import com.melrera.elreno.fan360.ccast.CCastVideoAsset;

import elreno.OS;
import elreno.view.ElrenoProgressBarImpl;

/**
 * Video player for cCast
 */
public class CCastVideoPlayer extends FrameLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, View.OnTouchListener,
        CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Milliseconds between showing or reshowing the overlays and starting their fade-out.
     */
    private static final int HIDE_CONTROLS_DELAY = 1500;
    private boolean mPortrait = true;
    /**
     * Set when the user hides the overlays by tapping or when playback completes, so the next
     * pending fade skips its animation; the fade runnable and play() clear it again.
     */
    private boolean mIsTouched = false;
    /**
     * Becomes true once any asset is set; it picks which error message is shown and decides
     * whether tapping the error text reloads the publication.
     */
    private boolean mReloadable = false;

    private VideoView mVideoView;

    private ToggleButton mVideoPlay;
    private View mVideoOverlays;
    private View mVideoControls;
    private View mVideoSelectButton;
    private View mVideoTopControls;
    private TextView mCurrentTime;
    private TextView mEndTime;
    private TextView mVideoError;
    private SeekBar mSeekBar;
    private ElrenoProgressBarImpl mProgress;
    private Animator mAnimator;
    private CCastPublication mPublication;

    private boolean mOverlaysVisible = true;
    /**
     * Whole seconds shown in the current-time label, in the same unit as the seek bar's progress.
     */
    private int mCurrentSeconds = 0;
    /**
     * Layout height saved on entering landscape so setVertical can restore it; 0 means nothing was
     * saved.
     */
    private int mMeasuredHeight = 0;

    private Handler mHandler = new Handler();
    /**
     * Reposts itself every 200 ms once started, and stops only when removed by
     * onWindowVisibilityChanged or onPrepared.
     */
    private Runnable mUpdateSeekbar = new Runnable() {
        @Override
        public void run() {
            int time = mVideoView.getCurrentPosition();
            setCurrentTime(time / 1000);
            // Scales the 0-100 buffer percentage to the seek bar's max in seconds, e.g. 40% of a
            // 300 s video gives 120.
            mSeekBar.setSecondaryProgress((int) (mVideoView.getBufferPercentage() / 100f * mSeekBar.getMax()));
            mHandler.postDelayed(this, 200);
        }
    };

    /**
     * Fades the whole overlay from alpha 1 to 0 over 500 ms, but only while playing and when no
     * tap has hidden the overlays since it was scheduled.
     */
    private Runnable mHideControlsSlowly = new Runnable() {
        // Keeps the faded view so the listener can restore its alpha after the animation.
        View view;
        @Override
        public void run() {
            if (!mIsTouched && mVideoView.isPlaying()) {
                view = mVideoOverlays;
                mAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.f, 0.f);
                mAnimator.setDuration(500);
                mAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Playback may have paused during the 500 ms, so the overlays are hidden
                        // only if it is still playing; alpha is then reset to 1 so they are
                        // visible when next shown.
                        if (mVideoView.isPlaying()) {
                            hideOverlays();
                        }
                        view.setAlpha(1.f);
                        if (!mPortrait) {
                            setFullscreen();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Reached when pause, completion or resetOverlays cancels the fade;
                        // Android then also calls onAnimationEnd, which restores alpha without
                        // hiding, since the video is not playing.
                        showOverlays();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                mAnimator.start();
            }
            // Cleared on every run, so one tap suppresses at most one pending fade.
            mIsTouched = false;
        }
    };

    public CCastVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CCastVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.ccast_video_view, this);
        mVideoPlay = findViewById(R.id.videoPlay);
        mVideoOverlays = findViewById(R.id.videoOverlays);
        mCurrentTime = findViewById(R.id.currentTime);
        mEndTime = findViewById(R.id.endTime);
        mSeekBar = findViewById(R.id.seekBar);
        mVideoError = findViewById(R.id.videoError);
        mVideoControls = findViewById(R.id.videoControls);

        View progressView = findViewById(R.id.videoProgressIndicator);
        mProgress = new ElrenoProgressBarImpl(progressView);

        mVideoSelectButton = findViewById(R.id.videoSelectButton);
        mVideoTopControls = findViewById(R.id.videoTopControls);
    }

    /**
     * mVideoView is looked up only here, so calls that use it are valid only after inflation has
     * finished.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mSeekBar.setOnSeekBarChangeListener(this);
        mVideoView = findViewById(R.id.videoView);
        mVideoView.setOnTouchListener(this);
        mVideoPlay.setOnCheckedChangeListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoError.setOnTouchListener(this);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Stops the seek bar loop when the window is gone; only the next onPrepared starts it
        // again.
        if (visibility == View.GONE && mHandler != null) {
            mHandler.removeCallbacks(mUpdateSeekbar);
        }
    }

    public VideoView getVideoView() {
        return mVideoView;
    }

    public int getDuration() {
        return mVideoView.getDuration();
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    /**
     * Cancelling a running fade also reshows the overlays through its cancel callback.
     */
    public void pause() {
        mVideoView.pause();
        showOverlays();
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
    }

    public void hideOverlays(){
        mVideoControls.setVisibility(GONE);
        mVideoTopControls.setVisibility(GONE);
        mVideoPlay.setVisibility(GONE);
        mOverlaysVisible = false;
    }

    /**
     * Top controls appear only in landscape; in portrait their visibility is left unchanged here.
     */
    public void showOverlays(){
        if(!mPortrait)
            mVideoTopControls.setVisibility(VISIBLE);
        mVideoControls.setVisibility(VISIBLE);
        mVideoPlay.setVisibility(VISIBLE);
        mOverlaysVisible = true;
    }

    public void seekTo(int position) {
        mVideoView.seekTo(position);
    }

    public void start() {
        mVideoView.start();
    }

    public void stopPlayback(){
        mVideoView.stopPlayback();
        mVideoView.setVisibility(GONE);
        mVideoView.setVisibility(VISIBLE);
    }

    /**
     * Also fired by the setChecked calls in onPrepared and onCompletion, so checking the toggle
     * there runs play() and unchecking runs pause().
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.videoPlay) {
            if (isChecked) {
                play();
            } else {
                pause();
            }
        }
    }

    /**
     * Clearing the flag lets the next scheduled fade run.
     */
    private void play() {
        mVideoView.start();
        mIsTouched = false;
        hideOverlays();
    }

    /**
     * Rewinds to the start and unchecks the toggle, which pauses through onCheckedChanged. It
     * marks a touch so a pending fade is skipped, and cancels any running fade before showing the
     * overlays.
     */
    public void onCompletion(MediaPlayer mp) {
        seekTo(0);
        mVideoPlay.setChecked(false);
        mIsTouched = true;
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        showOverlays();
    }

    /**
     * Drops any pending fade, sets the end time in seconds and checks the toggle, which starts
     * playback through play(). It restarts the seek bar loop by removing it and then running it
     * once, so only one loop is active. From API 17 it waits for the first rendered frame in
     * onInfo; below that it treats preparation as the start.
     */
    public void onPrepared(MediaPlayer mp) {
        mHandler.removeCallbacks(mHideControlsSlowly);
        setEndTime(mVideoView.getDuration() / 1000);
        mVideoPlay.setChecked(true);
        if (!mp.isPlaying()) mp.start();
        mHandler.removeCallbacks(mUpdateSeekbar);
        mUpdateSeekbar.run();
        if (OS.hasJellyBeanMR1Level17()) {
            mp.setOnInfoListener(this);
        } else {
            videoStarted();
        }
    }


    private void hideProgress() {
        mProgress.hide();
    }

    /**
     * The play toggle is hidden while loading; a later showOverlays brings it back.
     */
    private void showProgress() {
        mVideoPlay.setVisibility(GONE);
        mProgress.show();
    }

    /**
     * On the video, a tap follows four cases. Playing with overlays shown: hide them, mark a touch
     * and go fullscreen in landscape. Playing with overlays hidden: show them and schedule a fade.
     * Paused with overlays shown: hide them. Paused with overlays hidden: show them. On the error
     * text, every event is consumed, and only a release while reloadable reloads the publication.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Reports the release as a click so click handling and accessibility services see the
            // tap.
            v.performClick();
        }
        if (v.getId() == mVideoView.getId()) {
            if (mOverlaysVisible && mVideoView.isPlaying()) {
                mIsTouched = true;
                hideOverlays();
                if (!mPortrait) {
                    setFullscreen();
                }
            } else if (mVideoView.isPlaying()) {
                showOverlays();
                mHandler.postDelayed(mHideControlsSlowly, HIDE_CONTROLS_DELAY);
            } else if (mOverlaysVisible) {
                hideOverlays();
                if (!mPortrait) {
                    setFullscreen();
                }
            } else {
                showOverlays();
            }
        } else if (v.getId() == mVideoError.getId()) {
            if (!mReloadable || event.getAction() != MotionEvent.ACTION_UP) {
                return true; // eat up and do nothing
            }
            // Re-setting the same publication restarts its default video from scratch.
            setCCastPublication(mPublication);
            return true;
        }
        return false;
    }

    private void setFullscreen() {
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * The mPortrait guard makes repeated calls no-ops; the current height is saved before the view
     * is made to fill its parent.
     */
    public void setHorizontal() {
        if (mPortrait) {
            mPortrait = false;
            resetOverlays();
            mMeasuredHeight = getLayoutParams().height;
            getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
    }

    public void setVertical() {
        if (!mPortrait) {
            mPortrait = true;
            resetOverlays();
            // A saved height of 0 means landscape never stored one, so the height is left as it
            // is.
            if (mMeasuredHeight != 0) {
                getLayoutParams().height = mMeasuredHeight;
            }
            mVideoControls.setVisibility(VISIBLE);
        }
    }

    /**
     * Cancels any pending or running fade, schedules a new one if playing with the overlays shown,
     * and shows the top controls only in landscape while the overlays are visible.
     */
    private void resetOverlays() {
        mHandler.removeCallbacks(mHideControlsSlowly);
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        if (mVideoView.isPlaying() && mOverlaysVisible) {
            mHandler.postDelayed(mHideControlsSlowly, HIDE_CONTROLS_DELAY);
        }
        if (mOverlaysVisible && !mPortrait) {
            mVideoTopControls.setVisibility(VISIBLE);
        } else {
            mVideoTopControls.setVisibility(GONE);
        }
    }

    /**
     * The seek bar's max becomes the duration in seconds, so progress is in seconds; e.g. 125 sets
     * max 125 and shows "2:05".
     */
    public void setEndTime(int seconds) {
        mSeekBar.setMax(seconds);
        int minutes = seconds / 60;
        seconds = seconds - (minutes * 60);
        mEndTime.setText(formatTime(minutes, seconds));
    }

    /**
     * Programmatic setProgress from setCurrentTime also arrives here with fromUser false; only
     * user drags seek, converting seconds to milliseconds.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mCurrentSeconds = progress;
        updateCurrentTime();
        if (fromUser) {
            seekTo(progress * 1000);
        }
    }

    private void updateCurrentTime() {
        int minutes = mCurrentSeconds / 60;
        int seconds = mCurrentSeconds - (minutes * 60);
        mCurrentTime.setText(formatTime(minutes, seconds));
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void setCurrentTime(int seconds) {
        mCurrentSeconds = seconds;
        updateCurrentTime();
        mSeekBar.setProgress(seconds);
    }

    /**
     * Pads seconds to two digits but not minutes, e.g. (61, 5) gives "61:05".
     */
    private CharSequence formatTime(int minutes, int seconds) {
        return new StringBuilder().append(minutes).append(":")
                .append((seconds < 10) ? "0" : "").append(seconds).toString();
    }

    /**
     * Returning true tells MediaPlayer the error is handled, so it does not go on to call
     * onCompletion.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        showError();
        hideProgress();
        return true; // Error was handled.
    }

    /**
     * Non-reloadable state gets the invalid-video message; otherwise the retry message.
     */
    private void showError() {
        mVideoError.setVisibility(VISIBLE);
        if (mReloadable) {
            mVideoError.setText(getResources().getString(R.string.ccast_video_error_message));
        } else {
            mVideoError.setText(getResources().getString(R.string.ccast_video_invalid));
        }
    }

    private void hideError() {
        mVideoError.setVisibility(GONE);
    }

    public void setCCastPublication(CCastPublication publication) {
        mPublication = publication;
        setCCastVideoAsset(publication.getDefaultVideo());
    }

    /**
     * Stops the old video, resets the overlay and error, zeroes the end time and seek bar max, and
     * shows progress. setVideoPath then starts the asynchronous preparation that leads to
     * onPrepared, and the seek bar progress is cleared after it.
     */
    public void setCCastVideoAsset(CCastVideoAsset item) {
        stopPlayback();
        showOverlays();
        hideError();
        setEndTime(0);
        showProgress();
        mReloadable = true;
        mVideoView.setVideoPath(item.url);
        mSeekBar.setSecondaryProgress(0);
        mSeekBar.setProgress(0);
    }

    public void setVideoSelectOnClickListener(OnClickListener onClickListener){
        mVideoSelectButton.setOnClickListener(onClickListener);
    }

    /**
     * Only the rendering-start event is handled, and the listener is removed so videoStarted runs
     * once for each prepared video.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            videoStarted();
            mp.setOnInfoListener(null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Progress is swapped for the overlays after 300 ms, and the fade is queued for 1500 ms after
     * this call.
     */
    private void videoStarted() {
        mHandler.postDelayed(() -> {
            hideProgress();
            showOverlays();
        }, 300);
        mHandler.postDelayed(mHideControlsSlowly, HIDE_CONTROLS_DELAY);
        mVideoView.setVisibility(VISIBLE);
    }
}
