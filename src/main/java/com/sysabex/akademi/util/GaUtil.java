package com.sysabex.akademi.util;

import android.app.Activity;

import com.sysabex.akademi.App;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics hits (service timings and events), sent through the app's default tracker. The hits
 * are built as parameter maps with the measurement protocol keys.
 */
public final class GaUtil {

    private GaUtil() {
    }

    /**
     * Time a service call took, in milliseconds; name is the service, e.g. "main.json".
     */
    public static void logTime(Activity activity, String name, long millis) {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("&t", "timing");
        hit.put("&utc", "Servis");
        hit.put("&utv", name);
        hit.put("&utt", String.valueOf(millis));
        send(hit);
    }

    public static void logSearch(Activity activity, String action, String query) {
        logEvent("Arama", action, query);
    }

    public static void logSpeechRecognitionKeyword(Activity activity, String action, String keyword) {
        logEvent("Sesli Arama", action, keyword);
    }

    public static void logVideoWithName(Activity activity, String category, String action, String label) {
        logEvent(category, action, label);
    }

    private static void logEvent(String category, String action, String label) {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("&t", "event");
        hit.put("&ec", category);
        hit.put("&ea", action);
        hit.put("&el", label);
        send(hit);
    }

    private static void send(Map<String, String> hit) {
        App.getInstance().getDefaultTracker().send(hit);
    }
}
