/*
 * Extends IdBasedEntity with an intro item's name, description, type strings, localized detail and
 * thumbnail images, video type and id, ribbon type and a Kaltura session key. Only name has a
 * setter; the other fields are exposed read-only, and no method in this class assigns them.
 */
package com.sysabex.akademi.models;

public class Intro extends IdBasedEntity {
    private String name;
    private String about;
    private String introType;
    /**
     * Typed as LocaledData, the same base class that Image extends.
     */
    private LocaledData detailImage;
    private LocaledData thumbnailImage;
    private String videoType;
    private String videoId;
    private String introRibonType;
    private String kalturaSessionKey;
    private int order;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbout() {
        return about;
    }

    public String getIntroType() {
        return introType;
    }

    public LocaledData getDetailImage() {
        return detailImage;
    }

    public LocaledData getThumbnailImage() {
        return thumbnailImage;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getIntroRibonType() {
        return introRibonType;
    }

    public String getKalturaSessionKey() {
        return kalturaSessionKey;
    }
}
