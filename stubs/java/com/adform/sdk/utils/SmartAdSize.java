// Stand-in for the Adform SDK's SmartAdSize: holds the requested ad size (0 x 0 = let the view
// decide).
package com.adform.sdk.utils;

public class SmartAdSize {

    private final int width;
    private final int height;

    public SmartAdSize() {
        this(0, 0);
    }

    public SmartAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
