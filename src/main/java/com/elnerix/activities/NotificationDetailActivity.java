/*
 * Hosts the YouTube player fragment from the layout. Once the player initializes, it loads the
 * video id from the intent and applies the full-screen flag. If initialization fails, it shows the
 * reason in a long toast.
 */
package com.elnerix.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.elnerix.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

/**
 * Plays the video named by the "videoId" extra, full screen when "force_fullscreen" is true.
 */
public class NotificationDetailActivity extends AppCompatActivity implements YouTubePlayer.OnInitializedListener {
    private static final String YOUTUBE_DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        YouTubePlayerSupportFragment frag = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.youtube_fragment);
        // Initialization is asynchronous; the result arrives in this activity's
        // onInitializationSuccess or onInitializationFailure.
        frag.initialize(YOUTUBE_DEVELOPER_KEY, this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player already holds its video and position, so loading the video again would
        // restart it.
        if (!wasRestored) {
            player.loadVideo(getIntent().getStringExtra("videoId"));
        }
        // Applied on every initialization, restored or not; the flag is false when the extra is
        // absent.
        player.setFullscreen(getIntent().getBooleanExtra("force_fullscreen", false));
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        Toast.makeText(this, String.format(getString(R.string.error_player), errorReason.toString()), Toast.LENGTH_LONG).show();
    }
}
