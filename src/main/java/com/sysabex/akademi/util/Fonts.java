package com.sysabex.akademi.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Sets one of the app's text styles ("BOLD", "MEDIUM", "REGULAR") on a view, with system
 * typefaces. An unknown style leaves the view as it is.
 */
public final class Fonts {

    private Fonts() {
    }

    public static void setTypeface(String style, TextView view, Context context) {
        if (view == null || style == null)
            return;
        if (style.equals("BOLD")) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        } else if (style.equals("MEDIUM")) {
            view.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else if (style.equals("REGULAR")) {
            view.setTypeface(Typeface.DEFAULT);
        }
    }
}
