// Stand-in for the YouTube Android Player API's YouTubePlayer: the two queries the app makes.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    boolean isPlaying();

    int getCurrentTimeMillis();
}
