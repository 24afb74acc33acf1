// Stand-in for the Adform SDK's AdApplicationService: an empty service object the application
// keeps and hands out; no ads can be had here.
package com.adform.sdk.utils;

public class AdApplicationService {

    public static AdApplicationService init() {
        return new AdApplicationService();
    }

    public interface ServiceListener {
        AdApplicationService getAdService();
    }
}
