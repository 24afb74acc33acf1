/*
 * LocaledData subtype whose geturl returns the inherited getUrl value unchanged.
 */
package com.sysabex.akademi.models;

public class ThumbNailImage extends LocaledData {

    private static final long serialVersionUID = 1L;

    public String geturl() {
        return getUrl();
    }
}
