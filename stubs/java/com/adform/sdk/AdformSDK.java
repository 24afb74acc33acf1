// Stand-in for the Adform SDK's global settings: no ad is ever shown here, so the setting has
// nothing to act on.
package com.adform.sdk;

public class AdformSDK {

    public static void setOpenAdInInAppBrowser(boolean openInApp) {
    }
}
