// Stand-in for the YouTube app's standalone player screen: no video can be played here, so it
// shows the id of the video it was asked to play.
package com.google.android.youtube.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class StandalonePlayerActivity extends Activity {

    public static final String EXTRA_VIDEO_ID = "video_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView videoId = new TextView(this);
        videoId.setGravity(Gravity.CENTER);
        videoId.setText(getIntent().getStringExtra(EXTRA_VIDEO_ID));
        setContentView(videoId);
    }
}
