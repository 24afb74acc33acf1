// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: only SERVICE_MISSING,
// whose error dialog says that no YouTube service is installed.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING;

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("The YouTube service is missing on this device.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
