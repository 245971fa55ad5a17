/*
 * Plays a radio stream in an Android service, keeping a MediaPlayer, an ongoing foreground
 * notification with play/stop and close buttons, and a broadcast end-time kill alarm in step.
 * Clients bind through RadioBinder and call setDataSource. That call either fetches and parses a
 * .pls or .m3u playlist or uses the stream URL directly, then prepares the first track
 * asynchronously, and onPrepared calls startRadio when playback was requested. Notification
 * buttons and the alarm come back as start commands carrying EXTRA_ACTION. Network changes, audio
 * focus changes and track completion drive startRadio and stopRadio from the service's own
 * callbacks. Flags such as mPrepared, mBuffering and mPlayOnPrepare are shared by all these paths,
 * and the listener hears PREPARING, PLAYING, STOPPED, ERROR and KILLING.
 */
package elreno.module.media.view;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.common.Broadcast;
import com.melrera.elreno.fan360.common.Stream;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import elreno.OS;
import elreno.module.main.ElrenoLogger;
import elreno.module.media.M3UPlaylistParser;
import elreno.module.media.PLSPlaylistParser;
import elreno.service.retrofit.RetrofitMediaService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.LocalizedStringUtil;

public class RadioService extends Service implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {
    /**
     * Set only in RadioBinder.getService and cleared in onDestroy, so it stays null until a client
     * has bound and fetched the service.
     */
    private static RadioService mInstance;
    public static final String EXTRA_ACTION = "EXTRA_ACTION";
    public static final String ACTION_PLAY = "ACTION_PLAY";
    public static final String ACTION_PAUSE = "ACTION_PAUSE";
    public static final String ACTION_KILL = "ACTION_KILL";
    private static final int NOTIFICATION_ID = 10;
    private AudioManager mAudioManager;
    private NotificationManager mNotificationManager;
    private MediaPlayer mMediaPlayer;
    private OnRadioServiceStateChangedListener mListener;
    /**
     * True only after release in onDestroy; the IllegalStateException handlers use it to tell a
     * released player from one in a bad state that can be reset.
     */
    private boolean mReleased;
    private Broadcast mCurrentBroadcast;
    private Stream mCurrentStream;
    /**
     * Set by onPrepared and cleared by stopRadio; startRadio starts the player only while it is
     * true and otherwise prepares mCurrentTrackUrl again.
     */
    private boolean mPrepared;
    private String mCurrentTrackUrl;
    private List<String> mCurrentPlaylist;
    private boolean mFirst = true;
    private boolean mShowNotification;
    private final IBinder mRadioBinder = new RadioBinder();
    private boolean mBound;
    private Date mEndTime;
    private AlarmManager mAlarmManager;
    /**
     * True from prepareAsync until playback starts, stops, fails or the player reports buffering
     * end; the notification shows the stop button while it is set.
     */
    private boolean mBuffering = false;
    /**
     * Remembers that the network receiver paused playback, so only that pause is resumed on
     * reconnection.
     */
    private boolean mNetworkFailed;
    /**
     * Tells onPrepared whether to start playback once preparation finishes; stopRadio clears it so
     * a pending prepare does not start audio.
     */
    private boolean mPlayOnPrepare;

    public static RadioService getInstance() {
        return mInstance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        mBound = true;
        return mRadioBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mBound = false;
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        mBound = true;
    }

    public class RadioBinder extends Binder {
        /**
         * Publishes the bound instance for getInstance the first time a client fetches the
         * service.
         */
        RadioService getService() {

            if (mInstance == null) {
                mInstance = RadioService.this;
            }

            return mInstance;
        }
    }

    /**
     * A loss of connectivity while playing stops the stream and sets mNetworkFailed; a later
     * broadcast without the no-connectivity flag, while that flag is set, clears it and restarts
     * playback.
     */
    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false) && isPlaying()) {
                ElrenoLogger.showPrettyError(context, "Network connection failed, stream paused.");
                stopRadio();
                mNetworkFailed = true;
            } else if (mNetworkFailed && !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                ElrenoLogger.showSuccess(RadioService.this, "Network connection reconnected, resuming stream");
                mNetworkFailed = false;
                startRadio();
            }
        }
    };

    public interface OnRadioServiceStateChangedListener {
        public void onStateChanged(RadioServiceState newState);
    }

    public enum RadioServiceState {
        PLAYING, PAUSED, STOPPED, ERROR, PREPARING, KILLING
    }

    @Override
    public void onCreate() {
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        createMediaPlayer();
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
    }

    private void createMediaPlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mReleased = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY below lets the system restart the service with a null intent, so the intent
        // and its action are checked before use.
        if (intent != null) {
            String action = intent.getStringExtra(EXTRA_ACTION);

            if (action != null) {
                switch (action) {
                    case ACTION_PLAY:
                        startRadio();
                        break;

                    case ACTION_PAUSE:
                        stopRadio();
                        break;

                    // Listeners are told about KILLING only while a client is bound; stopSelf then
                    // leads to onDestroy, which stops and releases the player.
                    case ACTION_KILL:
                        mBuffering = false;
                        if (mBound && mListener != null) {
                            mListener.onStateChanged(RadioServiceState.KILLING);
                        }

                        stopSelf();
                        break;
                }
            }
        }

        return START_STICKY;
    }

    public void setOnRadioServiceStateChangedListener(OnRadioServiceStateChangedListener listener) {
        mListener = listener;
    }

    @SuppressLint("NewApi")
    public void setDataSource(Broadcast broadcast, Stream stream, boolean startRadio) {
        setDataSource(broadcast, stream, startRadio, false);
    }

    public void setDataSource(Broadcast broadcast, Stream stream) {
        setDataSource(broadcast, stream, true);
    }

    public void setDataSource(Broadcast broadcast, Stream stream, boolean startRadio, boolean forceReloadPlaylist) {
        // Nothing happens unless both arguments are non-null and either no broadcast or stream is
        // stored, the stream URL changed, or a forced reload is asked for while the player is not
        // prepared; asking again for the same URL is a no-op.
        if (broadcast != null && stream != null && (mCurrentBroadcast == null || mCurrentStream == null || !mCurrentStream.url.equals(stream.url) || (forceReloadPlaylist && !mPrepared))) {
            final String url = stream.url;
            // Playlist URLs are fetched over Retrofit and parsed on success, so the stored
            // broadcast and stream change only once that response arrives.
            if (url.endsWith(".pls") || url.endsWith(".m3u")) {
                RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitMediaService.class).getPlaylistContent(url).enqueue(ElrenoCallback.of(String.class)
                        .onSuccess((call, response) -> setPlaylistDataSource(response.body(), url, broadcast, stream, startRadio)));
            } else {
                setDataSource(broadcast, stream, Collections.singletonList(url), startRadio);
            }
        }
    }

    private void setPlaylistDataSource(String text, String url, Broadcast broadcast, Stream stream, boolean startRadio) {
        // The parser is chosen by extension: a URL ending in .pls uses PLSPlaylistParser, and the
        // only other case reaching here, .m3u, uses M3UPlaylistParser.
        setDataSource(broadcast, stream, (url.endsWith(".pls") ? new PLSPlaylistParser(text) : new M3UPlaylistParser(text)).getUrls(), startRadio);
    }

    private void setDataSource(Broadcast broadcast, Stream stream, List<String> tracks, boolean startRadio) {
        // Only the first track is prepared; later ones are reached through onCompletion. If
        // preparing fails the call goes back through the public setDataSource and the fields below
        // are left unchanged. A null or empty track list skips preparing but is still stored.
        if (tracks != null && tracks.size() > 0 && !prepareMediaPlayerWithPath(tracks.get(0), broadcast.endTime, startRadio)) {
            setDataSource(broadcast, stream, startRadio);
            return;
        }

        // Stored after preparing so that startRadio, updateNotification and onCompletion read the
        // new broadcast and playlist.
        mCurrentBroadcast = broadcast;
        mCurrentStream = stream;
        mCurrentPlaylist = tracks;
    }

    /**
     * Returns false only when setDataSource or prepareAsync throws IllegalStateException on a
     * player that was not released, after resetting it; any other exception is rethrown unchecked.
     * The end of the async prepare arrives in onPrepared.
     */
    private boolean prepareMediaPlayerWithPath(String trackUrl, Date endTime, boolean play) {
        // A player nulled by onDestroy is recreated here, which also clears mReleased.
        if (mMediaPlayer == null) {
            createMediaPlayer();
        }

        mPlayOnPrepare = play;
        mCurrentTrackUrl = trackUrl;

        try {
            mMediaPlayer.setDataSource(trackUrl);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mBuffering = true;
            mMediaPlayer.prepareAsync();
            if (mListener != null) {
                mListener.onStateChanged(RadioServiceState.PREPARING);
            }

            // This stores the time, and a missing time also cancels any pending kill alarm. The
            // kill alarm is scheduled in startRadio once playback starts.
            setEndTime(endTime);
            if (endTime == null) {
                mAlarmManager.cancel(getKillPending());
            }
        } catch (IllegalStateException e) {
            /** If mReleased is false, this should not be an illegal state **/
            if (!mReleased) {
                // Resetting returns the player to its idle state so a later setDataSource call on
                // it is allowed.
                mBuffering = false;
                mMediaPlayer.reset();
                return false;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // After a successful prepareAsync mBuffering is true, so the notification is refreshed to
        // show the stop button.
        if (mBuffering) {
            updateNotification();
        }

        return true;
    }

    /**
     * Posts the custom-layout notification through startForeground, keeping the service in the
     * foreground while notifications are enabled; when they are off, the foreground state and the
     * notification are removed instead.
     */
    private void updateNotification() {
        if (mShowNotification) {
            Notification.Builder notificationBuilder = new Notification.Builder(this);

            // setShowWhen needs API 17; on older levels a zero timestamp is set instead.
            if (OS.hasJellyBeanMR1Level17()) {
                notificationBuilder.setShowWhen(false);
            } else {
                notificationBuilder.setWhen(0L);
            }

            RemoteViews rv = new RemoteViews(getPackageName(), R.layout.radio_notification_control);
            notificationBuilder.setContent(rv);
            notificationBuilder.setOnlyAlertOnce(true);

            if (mCurrentBroadcast != null) {
                rv.setTextViewText(R.id.radioEventName, LocalizedStringUtil.getString(mCurrentBroadcast.display));
            }

            // The title string is looked up by name at runtime; getIdentifier returns 0 when the
            // app defines no such string, and the layout's own title text is then kept.
            final int resourceId = getResources().getIdentifier("brand_radio_card_title", "string", getApplicationContext().getPackageName());
            if (resourceId != 0) {
                rv.setTextViewText(R.id.title, getResources().getString(resourceId));
            }

            Intent playPauseIntent = new Intent(this, RadioService.class);
            // While playing or buffering the button shows stop and sends ACTION_PAUSE, otherwise
            // it shows play and sends ACTION_PLAY, both handled in onStartCommand.
            if (!isPlaying() && !isBuffering()) {
                rv.setImageViewResource(R.id.playPause, R.drawable.broadcast_notification_play_btn);
                playPauseIntent.putExtra(EXTRA_ACTION, ACTION_PLAY);
            } else {
                rv.setImageViewResource(R.id.playPause, R.drawable.broadcast_notification_stop_btn);
                playPauseIntent.putExtra(EXTRA_ACTION, ACTION_PAUSE);
            }
            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent with
            // the new action.
            PendingIntent pm = PendingIntent.getService(this, 0, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.playPause, pm);

            Intent stopRadioIntent = new Intent(this, RadioService.class);
            stopRadioIntent.putExtra(EXTRA_ACTION, ACTION_KILL);
            pm = PendingIntent.getService(this, 0, stopRadioIntent, PendingIntent.FLAG_ONE_SHOT);
            rv.setOnClickPendingIntent(R.id.closeNotification, pm);

            notificationBuilder.setOngoing(true);
            // Ticker text is set only on the first build, since mFirst is never set back to true.
            if (mFirst) {
                notificationBuilder.setTicker("Radio controls available.");
                mFirst = false;
            }
            notificationBuilder.setSmallIcon(R.drawable.broadcast_icon);

            startForeground(NOTIFICATION_ID, notificationBuilder.build());
        } else {
            cancelNotification();
        }
    }

    /**
     * Enabling the notification posts it at once with the current state; disabling removes it.
     */
    public void setShowNotification(boolean show) {
        mShowNotification = show;
        updateNotification();
    }

    private void cancelNotification() {
        stopForeground(true);
        mNotificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * When prepared, playback starts only if audio focus is granted; if not prepared, the current
     * track is prepared again with play-on-prepare, provided a track URL and broadcast are stored.
     */
    public void startRadio() {
        if (mMediaPlayer != null) {
            if (mPrepared) {
                if (mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    mMediaPlayer.start();
                    updateNotification();
                    // The player may not report playing right after start, in which case
                    // mBuffering stays set and PLAYING is not reported here.
                    if (mMediaPlayer.isPlaying()) {
                        mBuffering = false;
                        if (mListener != null) {
                            mListener.onStateChanged(RadioServiceState.PLAYING);
                        }
                    }

                    // Schedules the kill alarm at the broadcast end time; when it fires,
                    // onStartCommand receives ACTION_KILL and stops the service.
                    if (mEndTime != null) {
                        mAlarmManager.set(AlarmManager.RTC, mEndTime.getTime(), getKillPending());
                    }
                }
            } else {
                if (mCurrentTrackUrl != null && mCurrentBroadcast != null) {
                    prepareMediaPlayerWithPath(mCurrentTrackUrl, mCurrentBroadcast.endTime, true);
                }
            }
        }
    }

    public void stopRadio() {
        stopRadio(false);
    }

    /**
     * Passing true keeps audio focus so a transient loss can be resumed by the AUDIOFOCUS_GAIN
     * callback. The player is reset at the end, so the next start must prepare the track again.
     */
    private void stopRadio(boolean tempAbandonAudioFocus) {
        if (mMediaPlayer != null) {
            mBuffering = false;
            if (mPrepared) {
                mMediaPlayer.stop();
            }
            mPlayOnPrepare = false;

            /** This is the only place that we will give up audio focus in order to handle resume functionality when the audio focus returns **/
            if (!tempAbandonAudioFocus) {
                mAudioManager.abandonAudioFocus(this);
            }

            updateNotification();
            if (mListener != null) {
                mListener.onStateChanged(RadioServiceState.STOPPED);
            }
            // After reset the player needs a new data source, which is why startRadio goes through
            // prepareMediaPlayerWithPath when mPrepared is false.
            mPrepared = false;
            mMediaPlayer.reset();
        }
    }

    public boolean isBuffering() {
        return mMediaPlayer != null && mBuffering;
    }

    /**
     * Returns false when the player is null or throws; an unreleased player that throws is reset
     * and setDataSource is called again with the stored broadcast and stream.
     */
    public boolean isPlaying() {
        if (mMediaPlayer == null) {
            return false;
        }

        try {
            return mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            if (!mReleased) {
                mBuffering = false;
                mMediaPlayer.reset();
                setDataSource(mCurrentBroadcast, mCurrentStream);
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // stopRadio runs before release so audio focus is abandoned and listeners hear STOPPED;
        // nulling the player makes later calls such as isPlaying return false.
        if (mMediaPlayer != null) {
            stopRadio();
            mMediaPlayer.release();
            mReleased = true;
            mMediaPlayer = null;
        }
        cancelNotification();
        mInstance = null;
        unregisterReceiver(mNetworkReceiver);
        // Cancelling keeps a pending end-time alarm from starting the service again after it is
        // destroyed.
        mAlarmManager.cancel(getKillPending());
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // mPlayOnPrepare comes from the last prepareMediaPlayerWithPath call or was cleared by
        // stopRadio since.
        mPrepared = true;
        if (mPlayOnPrepare) {
            startRadio();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mBuffering = true;
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            mBuffering = false;
        }
        // Returning false leaves the info unhandled; only the buffering flag is updated.
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        mBuffering = false;
        if (mListener != null) {
            mListener.onStateChanged(RadioServiceState.ERROR);
        }
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Finds the finished track in the playlist and prepares the one after it. For example,
        // with tracks [a, b, c], finishing b prepares c, while finishing c, or a URL not in the
        // list, leaves next null and playback ends.
        int numTracks = mCurrentPlaylist.size();

        if (numTracks > 0) {
            int lastTrackIdx = numTracks - 1;
            String next = null;

            for (int index = 0; index < numTracks; index++) {
                if (mCurrentPlaylist.get(index).equals(mCurrentTrackUrl)) {
                    if (index < lastTrackIdx) {
                        next = mCurrentPlaylist.get(index + 1);
                    }

                    break;
                }
            }

            if (next != null) {
                // stopRadio resets the completed player so it can take the next data source, and
                // it also abandons focus and reports STOPPED before PREPARING follows.
                stopRadio();
                prepareMediaPlayerWithPath(next, mCurrentBroadcast.endTime, true);
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // A transient loss stops playback but keeps focus, so the GAIN that follows restarts
            // it through startRadio, which prepares the reset player again; any other change, such
            // as a permanent loss, stops and abandons focus.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                stopRadio(true);
                break;

            case AudioManager.AUDIOFOCUS_GAIN:
                startRadio();
                break;

            default:
                stopRadio();
                break;
        }
    }

    public void setEndTime(Date endTime) {
        mEndTime = endTime;
    }

    /**
     * The alarm set in startRadio and every cancel call build this same intent, so cancel matches
     * the scheduled alarm; FLAG_ONE_SHOT lets it be sent once.
     */
    private PendingIntent getKillPending() {
        Intent kill = new Intent(this, RadioService.class);
        kill.putExtra(EXTRA_ACTION, ACTION_KILL);
        return PendingIntent.getService(this, 0, kill, PendingIntent.FLAG_ONE_SHOT);
    }

    public Broadcast getCurrentBroadcast() {
        return mCurrentBroadcast;
    }

    public Stream getCurrentStream() {
        return mCurrentStream;
    }
}
