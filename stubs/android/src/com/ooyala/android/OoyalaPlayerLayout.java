// Stand-in for the Ooyala Android SDK's player layout (the SDK is not served): shows the attached stand-in
// player's embed code and state as text; a tap toggles play and pause.
package com.ooyala.android;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Observer;

public class OoyalaPlayerLayout extends FrameLayout {
    private final TextView status;
    private OoyalaPlayer player;
    private final Observer observer = (observable, notification) -> showState();

    public OoyalaPlayerLayout(Context context) {
        this(context, null);
    }

    public OoyalaPlayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OoyalaPlayerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.BLACK);
        status = new TextView(context);
        status.setTextColor(Color.WHITE);
        status.setGravity(Gravity.CENTER);
        addView(status, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (player == null) {
                return;
            }
            if (player.getState() == OoyalaPlayer.State.PLAYING) {
                player.pause();
            } else {
                player.play();
            }
        });
    }

    void attach(OoyalaPlayer newPlayer) {
        if (player != null) {
            player.deleteObserver(observer);
        }
        player = newPlayer;
        player.addObserver(observer);
        showState();
    }

    private void showState() {
        String embedCode = player.getEmbedCode();
        status.setText(embedCode == null ? player.getState().name() : embedCode + " " + player.getState().name());
    }
}
