// Stand-in for the YouTube Android Player API: the player that initialize hands over. It keeps the
// video it was given, its listener and the full-screen state, where a host or a test can read them,
// and plays nothing.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

public class StandInPlayer implements YouTubePlayer {
    public String videoId;
    public boolean fullscreen;
    public PlayerStateChangeListener listener;

    @Override
    public void loadVideo(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    /**
     * Like the real API, initialization answers later on the main thread.
     */
    static void initialize(final Provider provider, final OnInitializedListener listener, final StandInPlayer player) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(provider, player, false);
            }
        });
    }
}
