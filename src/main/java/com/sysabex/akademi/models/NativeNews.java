/*
 * Read-only news item with a boxed Long id and six strings, filled only by reflection because it
 * has no setters.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

/**
 * One news item (haber).
 */
public class NativeNews implements Serializable {

    private static final long serialVersionUID = 1L;
    private Long newsId;
    private String title;
    private String description;
    private String text;
    private String imageUrl;
    /**
     * Kept as text; nothing here parses the date, so its format is whatever was received.
     */
    private String newsDate;
    private String slug;

    public Long getNewsId() {
        return newsId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getNewsDate() {
        return newsDate;
    }

    public String getSlug() {
        return slug;
    }
}
