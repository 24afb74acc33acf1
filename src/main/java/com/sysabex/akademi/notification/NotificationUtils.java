/*
 * Static helper that cancels every notification the app is showing.
 */
package com.sysabex.akademi.notification;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {

    /**
     * Removes every notification the app has shown.
     */
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null; in that case the cancel is skipped instead of
        // throwing.
        if (notificationManager != null)
            notificationManager.cancelAll();
    }
}
