/*
 * Opens a YouTube video in the standalone YouTube player activity, starting at time zero with
 * autoplay. showPlayer builds the intent with YOUTUBE_DEVELOPER_KEY and asks canResolveIntent
 * whether any installed activity can handle it. If none can, the library's service-missing error
 * dialog is shown instead.
 */
package com.sysabex.akademi.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.List;

public class YoutubeUtil {

   public static final String YOUTUBE_DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
   /**
    * These request codes let the calling activity's onActivityResult tell a player result apart
    * from the service-missing dialog's result.
    */
   private static final int REQ_START_STANDALONE_PLAYER = 1;
   private static final int REQ_RESOLVE_SERVICE_MISSING = 2;

   public static void showPlayer(Activity activity, String id) {
      // Launch the standalone YouTube player, autoplaying from the start
      Intent intent = YouTubeStandalonePlayer.createVideoIntent(activity, YOUTUBE_DEVELOPER_KEY, id, 0, true, false);

      // A null intent ends the call with nothing shown.
      if (intent != null) {
         if (canResolveIntent(activity, intent)) {
            activity.startActivityForResult(intent, REQ_START_STANDALONE_PLAYER);
         } else {
            // Could not resolve the intent - must need to install or update the YouTube API service.
            YouTubeInitializationResult.SERVICE_MISSING
                  .getErrorDialog(activity, REQ_RESOLVE_SERVICE_MISSING).show();
         }
      }
   }

   private static boolean canResolveIntent(Activity activity, Intent intent) {
      // Queries with flags 0. A null or empty list means no app can play the video.
      List<ResolveInfo> resolveInfo = activity.getPackageManager().queryIntentActivities(intent, 0);
      return resolveInfo != null && !resolveInfo.isEmpty();
   }

}
