/*
 * Serializable holder for one page of the about pager, with plain getters and setters for its
 * title, detail text and image resource id.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

/**
 * One page of the about pager.
 */
public class AboutPage implements Serializable {

    private static final long serialVersionUID = 1L;
    private String title;
    private String detail;
    /**
     * An Android resource id for the page's picture; it reads as 0 until it is set, as any int
     * field does.
     */
    private int imageResourceId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public void setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }
}
