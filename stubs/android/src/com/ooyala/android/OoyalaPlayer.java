// Stand-in for the Ooyala Android SDK's player (the SDK is not served): plays no media but keeps the embed code
// and playback state and notifies its observers by notification name, as the real player does. The device
// stand-in or a test ends playback with completePlayback().
package com.ooyala.android;

import android.text.TextUtils;

import java.util.Observable;

public class OoyalaPlayer extends Observable {
    public static final String STATE_CHANGED_NOTIFICATION = "stateChanged";
    public static final String CURRENT_ITEM_CHANGED_NOTIFICATION = "currentItemChanged";
    public static final String PLAY_COMPLETED_NOTIFICATION = "playCompleted";

    public enum State {
        INIT, READY, PLAYING, PAUSED, SUSPENDED, COMPLETED
    }

    private final String providerCode;
    private final String domain;
    private String embedCode;
    private State state = State.INIT;
    private State stateBeforeSuspend;

    OoyalaPlayer(String providerCode, String domain) {
        this.providerCode = providerCode;
        this.domain = domain;
    }

    public boolean setEmbedCode(String embedCode) {
        if (TextUtils.isEmpty(embedCode) || TextUtils.isEmpty(providerCode) || TextUtils.isEmpty(domain)) {
            return false;
        }
        this.embedCode = embedCode;
        notify(CURRENT_ITEM_CHANGED_NOTIFICATION);
        setState(State.READY);
        return true;
    }

    public String getEmbedCode() {
        return embedCode;
    }

    public State getState() {
        return state;
    }

    public void play() {
        if (embedCode != null) {
            setState(State.PLAYING);
        }
    }

    public void pause() {
        if (state == State.PLAYING) {
            setState(State.PAUSED);
        }
    }

    public void suspend() {
        if (state != State.SUSPENDED) {
            stateBeforeSuspend = state;
            setState(State.SUSPENDED);
        }
    }

    public void resume() {
        if (state == State.SUSPENDED) {
            setState(stateBeforeSuspend == State.PAUSED ? State.PAUSED : State.PLAYING);
        }
    }

    public void completePlayback() {
        if (state == State.PLAYING || state == State.PAUSED) {
            setState(State.COMPLETED);
            notify(PLAY_COMPLETED_NOTIFICATION);
        }
    }

    private void setState(State newState) {
        if (state != newState) {
            state = newState;
            notify(STATE_CHANGED_NOTIFICATION);
        }
    }

    private void notify(String notification) {
        setChanged();
        notifyObservers(notification);
    }
}
