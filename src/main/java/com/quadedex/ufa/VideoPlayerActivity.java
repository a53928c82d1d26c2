/*
 * Reads a URL string from the launching intent and streams it in a VideoView. Playback starts at
 * once, and the attached MediaController gives pause and seek.
 */
package com.quadedex.ufa;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.quadedex.ufa.utils.IntentKeys;

/**
 * Plays the video at intent_extra_video_url with the standard playback controls.
 */
public class VideoPlayerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        String url = getIntent().getStringExtra(IntentKeys.intent_extra_video_url);
        // A missing extra leaves the video view empty and not started, with no error shown.
        if (url != null) {
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
    }
}
