// Stand-in for the Adform SDK's AdInline view: no ads can be had here; loadAd() always reports a
// failure to the listener, on the main looper, and the view stays empty.
package com.adform.sdk.pub.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.adform.sdk.interfaces.AdListener;
import com.adform.sdk.network.entities.AdformEnum;
import com.adform.sdk.utils.SmartAdSize;

public class AdInline extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private SmartAdSize adSize;
    private int masterTagId;

    public AdInline(Context context) {
        super(context);
    }

    public AdInline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(SmartAdSize adSize) {
        this.adSize = adSize;
    }

    public void setMasterTagId(int masterTagId) {
        this.masterTagId = masterTagId;
    }

    public void setBannerAnimationType(AdformEnum.AnimationType animationType) {
    }

    public void setModalPresentationStyle(AdformEnum.AnimationType animationType) {
    }

    public void setEnabledAdditionalDimensions(boolean enabled) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Read when the failure is delivered, so a view destroyed meanwhile reports nothing.
                if (listener != null) {
                    listener.onAdLoadFail(AdInline.this, "No ad available for master tag " + masterTagId);
                }
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
        listener = null;
    }
}
