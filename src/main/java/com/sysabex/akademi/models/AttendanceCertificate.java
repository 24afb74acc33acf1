/*
 * Serializable record of eight string fields that describe an attendance certificate, each with a
 * plain getter and setter. The setters store whatever they are given without checks, so null or
 * empty values pass straight through. Every field is text, including the log id and the creation
 * date.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

/**
 * The last attendance certificate created, as kept in the preferences.
 */
public class AttendanceCertificate implements Serializable {

    /**
     * Changing this value makes copies that were serialized under the old value unreadable by Java
     * serialization.
     */
    private static final long serialVersionUID = 1L;
    private String summary;
    private String title;
    private String referenceNumber;
    private String logId;
    /**
     * Kept as text exactly as it was received; nothing in this class parses it or checks it as a
     * date.
     */
    private String createDate;
    private String name;
    private String url;
    private String image;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
