// Stand-in for Splunk Mint crash reporting: no session is started and nothing is sent.
package com.splunk.mint;

import android.content.Context;

public class Mint {

    public static void initAndStartSession(Context context, String apiKey) {
    }
}
