// Stand-in for the YouTube Android Player API's YouTubeStandalonePlayer: the intent it makes opens
// the stand-in StandalonePlayerActivity, which shows the video id instead of playing it.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

public class YouTubeStandalonePlayer {

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
                                           int timeMillis, boolean autoplay, boolean lightboxMode) {
        Intent intent = new Intent(activity, StandalonePlayerActivity.class);
        intent.putExtra(StandalonePlayerActivity.EXTRA_VIDEO_ID, videoId);
        return intent;
    }
}
