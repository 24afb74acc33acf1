// Stand-in for the YouTube Android Player API's YouTubeBaseActivity: a plain Activity, since the
// app plays videos only through the stand-in standalone player.
package com.google.android.youtube.player;

public class YouTubeBaseActivity extends android.app.Activity {}
