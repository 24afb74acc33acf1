// Stand-in for Google Analytics' Tracker: takes the settings and hits the app gives it and sends
// nothing anywhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private String clientId;
    private String screenName;

    Tracker() {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
    }
}
