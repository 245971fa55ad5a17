/*
 * Shows a radio broadcast as a card whose play button drives a bound RadioService. initialize
 * checks fine-location permission and records the broadcast's audio stream, handing it to the
 * service if bound or keeping it for onServiceConnected. It then either marks the stream playable
 * or checks the device against the stream's geofence regions. Clicks bind or start the service and
 * toggle playback, while service-state and location callbacks keep the icon and description in
 * step. Window visibility decides whether the card listens to the service directly or leaves it
 * playing in the background with a notification.
 */
package elreno.module.media.view;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.common.Broadcast;
import com.melrera.elreno.fan360.common.Region;
import com.melrera.elreno.fan360.common.Stream;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.manager.LocalLocationManager;
import elreno.module.media.utils.RadioUtils;
import elreno.setting.ElrenoSettings;
import elreno.util.LocalizedStringUtil;
import elreno.util.PermissionsUtil;
import elreno.util.ResourceUtil;
import elreno.view.googleCard.ElrenoCardView;

public class RadioCardView extends ElrenoCardView<Broadcast> implements LocationListener, RadioService.OnRadioServiceStateChangedListener {
    private ElrenoSettings mSettings;
    private RadioService mRadioService;
    private TextView mDescription;
    private ImageView mPlayPause;
    /**
     * Stream saved while no service is bound; onServiceConnected hands it over,
     * initializeBroadcast compares its url against new data, and checkLocation falls back to it
     * when the service has no current stream.
     */
    private Stream mStream;
    /**
     * The card's own view of playback, set only by showPlay and showStop; onStateChanged uses it
     * to stop playback the card did not ask for.
     */
    private boolean mPlaying;
    private boolean mServiceBound;
    /**
     * Set by okToPlayStream and cleared by setErrorMessage; clicks do nothing while it is false.
     */
    private boolean mCanPlay;
    /**
     * Starts true so a click before any location check opens the system location settings;
     * okToPlayStream and a finished checkLocation clear it.
     */
    private boolean mNeedsLocation = true;
    /**
     * Guards offscreenMode against running twice; resumeOnScreenState sets it back to false.
     */
    private boolean mOffscreenMode;
    private LocalLocationManager mLocationManager;

    /**
     * Three states: null means no pending request, true means a click started the service before
     * binding finished, and false means a second click cancelled that request. onServiceConnected
     * reads it and then resets it to null.
     */
    private Boolean mLocalPlay;

    // Defines callbacks for service binding, passed to bindService()
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            mRadioService = null;
            // Clearing the flag lets the next click or resume bind again.
            mServiceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to RadioService, cast the IBinder and get the RadioService instance
            RadioService.RadioBinder binder = (RadioService.RadioBinder) service;
            mRadioService = binder.getService();

            // Registered before any other call so state changes caused by setDataSource reach
            // onStateChanged.
            mRadioService.setOnRadioServiceStateChangedListener(RadioCardView.this);
            Broadcast data = getData();

            // Explicitly call set data source since the service will use the current
            // broadcast on startup
            if (data != null && mStream != null) {
                // A click made while binding was pending, or a service already playing or
                // buffering, shows the stop icon.
                if ((mLocalPlay != null && mLocalPlay) || mRadioService.isPlaying() || mRadioService.isBuffering()) {
                    showPlay();
                }
                // The end time is passed before setDataSource so the service has it when the new
                // source is applied.
                if (data.endTime != null) {
                    mRadioService.setEndTime(getData().endTime);
                }
                mRadioService.setDataSource(data, mStream);
            }

            // Resetting here means a later click goes through the bound-service branch of
            // onCardClicked.
            mLocalPlay = null;
        }
    };

    public RadioCardView(Context context) {
        this(context, null);
    }

    public RadioCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.new_media_radio_card_view, this);
        TextView title = findViewById(R.id.title);
        // A result of 0 means no branded title was found, so the layout's own title text stays.
        int broadcastNameId = ResourceUtil.getBrandedResourceIdByName("radio_card_title", ResourceUtil.ResourceType.STRING);
        if (broadcastNameId != 0) {
            title.setText(broadcastNameId);
        }
        mDescription = findViewById(R.id.description);
        mPlayPause = findViewById(R.id.playPause);

        // Reattaches to a service already running from an earlier card; mSettings is not read on
        // this path.
        resumeOnScreenState();
        mSettings = ElrenoProxy.getInstance().getSettings();
    }

    @Override
    protected boolean shouldUpdate(Broadcast oldObject, Broadcast newObject) {
        return !oldObject.equals(newObject);
    }

    @Override
    protected void initialize() {
        resumeOnScreenState();
        // Without permission no stream is recorded and the description asks for it; clicking the
        // card then shows the request.
        if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            initializeBroadcast();
        } else {
            mDescription.setText(R.string.location_permission_message_radio);
        }

    }

    @Override
    protected boolean isValidObject(Broadcast object) {
        // A broadcast counts as valid only if RadioUtils finds an audio stream in it.
        return object != null && RadioUtils.getAudioStream(object) != null;
    }

    /**
     * Returns null when the view's context is not an Activity, in which case onCardClicked skips
     * the permission request.
     */
    private Activity getActivity() {
        Activity result = null;
        if (getContext() instanceof Activity) {
            result = (Activity) getContext();
        }
        return result;
    }

    public void initializeBroadcast() {
        Broadcast broadcast = getData();
        Stream stream = RadioUtils.getAudioStream(broadcast);
        // New data is taken only when its stream url differs from the saved one; for example, the
        // same url as mStream skips this branch and goes to the checks below.
        if (broadcast != null && stream != null && !TextUtils.isEmpty(stream.url) && (mStream == null || TextUtils.isEmpty(mStream.url) || !mStream.url.equals(stream.url))) {
            // Set the audio stream to be consumed by the service
            if (mRadioService != null) {
                mRadioService.setDataSource(broadcast, stream);
            } else {
                // We save off the stream if the service isn't bound yet so
                // that the connection service can access it at bind time
                mStream = stream;
            }
            // A stream with at least one geofence needs a location check; otherwise it is playable
            // at once.
            if (stream.geofences != null && !stream.geofences.isEmpty()) {
                checkLocation();
            } else {
                okToPlayStream(stream);
            }
        } else if (stream != null && (stream.geofences == null || stream.geofences.isEmpty())) {
            okToPlayStream(stream);
        } else {
            //Use the current one first, it will stop() on bad anyway
            checkLocation();
        }
    }

    private void checkLocation() {
        // Nothing to check when neither the card nor the service holds a broadcast with a stream.
        if ((getData() == null || mStream == null) && (mRadioService == null || mRadioService.getCurrentBroadcast() == null || mRadioService.getCurrentStream() == null)) {
            return;
        }
        // The service's current stream wins over the card's saved one, since it is the one that
        // would actually play.
        Stream stream = (mRadioService == null || mRadioService.getCurrentStream() == null ? mStream : mRadioService.getCurrentStream());
        // The ignore-location setting, or a stream with no geofence list, makes it playable
        // without checking position.
        if (mSettings.getMediaIgnoreLocation() || stream.geofences == null) {
            okToPlayStream(stream);
        } else {
            boolean inRegion = false;
            if (mLocationManager == null) {
                mLocationManager = ElrenoProxy.getInstance().getLocalLocationManager();
            }
            // Only inclusive regions with a location are tested; a GPS match ends the loop, and
            // each miss overwrites the message, so a later match still makes the stream playable
            // after the loop.
            for (Region location : stream.geofences) {
                if (location.inclusive && location.location != null) {
                    if (mLocationManager.isInLocation(location.location, LocationManager.GPS_PROVIDER, null)) {
                        inRegion = true;
                        break;
                    } else {
                        Location currentLocation = mLocationManager.getCurrentLocation();
                        // Near the region but with a fix not from GPS shows a still-processing
                        // message rather than out of range.
                        if (currentLocation != null && mLocationManager.isCloseToLocation(location.location) && (TextUtils.isEmpty(currentLocation.getProvider()) || !currentLocation.getProvider().equals(LocationManager.GPS_PROVIDER))) {
                            setErrorMessage(R.string.radio_error_location_processing);
                        } else if (mLocationManager.hasLocationServices()) {
                            setErrorMessage(R.string.radio_error_outside_range);
                        } else {
                            setErrorMessage(R.string.radio_error_no_location);
                            // Returning here leaves mNeedsLocation set, so the next click opens
                            // location settings and onProviderDisabled can still report the error.
                            return;
                        }
                    }
                }
            }
            // With no match, the last error message stays and mCanPlay stays false.
            if (inRegion) {
                okToPlayStream(stream);
            }
        }
        mNeedsLocation = false;
    }

    private void setErrorMessage(int message) {
        // Besides showing the message, hides the button and stops and unbinds the service so
        // nothing keeps playing out of range.
        mCanPlay = false;
        setText(message);
        mPlayPause.setVisibility(View.GONE);
        killService();
    }

    private void okToPlayStream(Stream stream) {
        mCanPlay = true;
        mNeedsLocation = false;
        // The description switches from any error to the stream's localized display text.
        setText(LocalizedStringUtil.getString(stream.display));
        mPlayPause.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public void onCardClicked() {
        // Permission comes first; without it no other click handling runs.
        if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (getActivity() != null) {
                PermissionsUtil.showPermissionsRequestMessage(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        R.string.location_permission_message_radio,
                        PermissionsUtil.LOCATION_REQUEST_CODE);
            }
            return;
        }
        if (mNeedsLocation) {
            //TODO - this is taking the user out of app
            Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            getContext().startActivity(gpsOptionsIntent);
            return;
        }
        if (!mCanPlay) {
            return;
        }
        // bindService returns before onServiceConnected runs, so mRadioService is still null for
        // the rest of this click.
        if (!mServiceBound) {
            Intent intent = new Intent(getContext(), RadioService.class);
            mServiceBound = getContext().getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }
        // With a service, the click toggles: stop if it is playing or buffering, or if the card
        // thinks it is playing, otherwise play.
        if (mRadioService != null) {
            if (mRadioService.isPlaying() || mRadioService.isBuffering()) {
                stop();
            } else if (!mPlaying) {
                play();
            } else {
                stop();
            }
        } else if (mLocalPlay != null && mLocalPlay) {
            Intent intent = new Intent(getContext(), RadioService.class);
            if (mPlaying) {
                showPlay();
            } else {
                getContext().stopService(intent);
                showStop();
            }
            mLocalPlay = false;
        } else {
            Intent intent = new Intent(getContext(), RadioService.class);
            getContext().startService(intent);
            mLocalPlay = true;
        }
    }

    private void stop() {
        // Both stop and play need mRadioService non-null; the radio is only told to change when
        // its state differs.
        if (mRadioService.isPlaying() || mRadioService.isBuffering()) {
            mRadioService.stopRadio();
        }

        showStop();
    }

    private void showStop() {
        mPlaying = false;
        if (mPlayPause != null) {
            mPlayPause.setImageResource(R.drawable.broadcast_play_btn);
        }
    }

    private void play() {
        // The play event is sent even when the service is already playing, including when
        // resumeOnScreenState syncs the icon.
        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_play_radio, ElrenoGACategory.EVENT, 0);
        if (!mRadioService.isPlaying() && !mRadioService.isBuffering()) {
            mRadioService.startRadio();
        }
        showPlay();
    }

    private void showPlay() {
        mPlaying = true;
        if (mPlayPause != null) {
            mPlayPause.setImageResource(R.drawable.broadcast_stop_btn);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only GONE and VISIBLE are handled; INVISIBLE leaves listeners and the service as they
        // are.
        if (visibility == View.GONE) {
            if (mLocationManager != null) {
                mLocationManager.removeLocationListener(this);
            }
            offscreenMode();
        } else if (visibility == View.VISIBLE) {
            mLocationManager = ElrenoProxy.getInstance().getLocalLocationManager();
            if (mLocationManager != null) {
                mLocationManager.addLocationListener(this);
            }
            resumeOnScreenState();
            // A location check still pending from before is retried now that the listener is
            // attached.
            if (mNeedsLocation) {
                checkLocation();
            }
        }
    }

    private boolean resumeOnScreenState() {
        if (mRadioService == null) {
            RadioService existingService = RadioService.getInstance();
            // Neither a running service nor a binding in progress: show the play icon and report
            // no service.
            if (existingService == null && !mServiceBound) {
                showStop();
                return false;
            }
            if (!mServiceBound) {
                Intent intent = new Intent(getContext(), RadioService.class);
                mServiceBound = getContext().getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            }
            // The instance may still be null if binding has not completed; onServiceConnected
            // fills it in later.
            mRadioService = existingService;
        }
        mOffscreenMode = false;
        if (mRadioService == null) {
            return false;
        }

        // While the card is on screen it controls playback, so the service's notification is
        // hidden.
        mRadioService.setShowNotification(false);

        // The icon is synced to the service's real state; play and stop do not restart or stop it
        // again.
        if (mRadioService.isPlaying() || mRadioService.isBuffering()) {
            play();
        } else {
            stop();
        }
        mRadioService.setOnRadioServiceStateChangedListener(this);

        return true;
    }

    private void offscreenMode() {
        // Detaches and unbinds; a playing service keeps running with its notification, while an
        // idle one is stopped.
        if (!mOffscreenMode && mRadioService != null) {
            mRadioService.setOnRadioServiceStateChangedListener(null);
            if (mConnection != null && mServiceBound) {
                getContext().getApplicationContext().unbindService(mConnection);
                mServiceBound = false;
            }
            if (mRadioService.isPlaying() || mRadioService.isBuffering()) {
                mRadioService.setShowNotification(true);
            } else {
                mRadioService.stopSelf();
            }
            mRadioService = null;
        }
    }

    private void setText(String value) {
        mDescription.setText(value);
    }

    private void setText(int id) {
        setText(getResources().getString(id));
    }

    @Override
    public void onStateChanged(RadioService.RadioServiceState state) {
        switch (state) {
            case STOPPED:
            case ERROR:
            case PAUSED:
                showStop();
                break;
            case PLAYING:
                // PLAYING that the card did not request, such as a service started from elsewhere,
                // is stopped again.
                if (mPlaying) {
                    showPlay();
                } else {
                    // we shouldn't be playing, so stop again
                    mRadioService.stopRadio();
                }
                break;
            case KILLING:
                // The service asked to shut down, so the card releases it the same way
                // setErrorMessage does.
                killService();
                break;
        }
    }

    private void killService() {
        if (mConnection != null && mServiceBound) {
            getContext().getApplicationContext().unbindService(mConnection);
            mServiceBound = false;
        }
        if (mRadioService != null) {
            mRadioService.setOnRadioServiceStateChangedListener(null);
            mRadioService.stopSelf();
            mRadioService = null;
            // The stopped service no longer reports STOPPED here, so the icon is reset now.
            showStop();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each new fix re-runs the geofence check, so moving into a region enables the button.
        checkLocation();
    }

    /**
     * Provider status changes are ignored; only fixes and enable or disable events matter here.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
        checkLocation();
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Losing a provider only matters while a location check is still pending; a stream already
        // allowed stays playable.
        if (mNeedsLocation) {
            setErrorMessage(R.string.radio_error_no_location);
        }
    }
}
