// Stand-in for the Adform SDK's AdListener: the two load callbacks of an AdInline view.
package com.adform.sdk.interfaces;

import com.adform.sdk.pub.views.AdInline;

public interface AdListener {

    void onAdLoadSuccess(AdInline adInline);

    void onAdLoadFail(AdInline adInline, String reason);
}
