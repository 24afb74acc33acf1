package com.sysabex.akademi.listeners;

/**
 * Result of a NetworkManager call, delivered on the UI thread. OnResponse gets the raw body text.
 */
public interface NetworkListener {

    void OnResponse(String response);

    void OnFail(Exception e);
}
