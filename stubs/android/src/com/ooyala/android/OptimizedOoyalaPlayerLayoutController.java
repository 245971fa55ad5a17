// Stand-in for the Ooyala Android SDK's layout controller (the SDK is not served): creates the stand-in player
// for a provider code and domain and binds it to the layout.
package com.ooyala.android;

import android.view.View;

public class OptimizedOoyalaPlayerLayoutController {
    private final OoyalaPlayerLayout layout;
    private final OoyalaPlayer player;
    private boolean fullscreenButtonShowing = true;

    public OptimizedOoyalaPlayerLayoutController(OoyalaPlayerLayout layout, String providerCode, String domain) {
        this.layout = layout;
        player = new OoyalaPlayer(providerCode, domain);
        layout.attach(player);
    }

    public OoyalaPlayer getPlayer() {
        return player;
    }

    public void setFullscreen(boolean fullscreen) {
        layout.setSystemUiVisibility(fullscreen
                ? View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                : View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public void setFullscreenButtonShowing(boolean showing) {
        fullscreenButtonShowing = showing;
    }
}
