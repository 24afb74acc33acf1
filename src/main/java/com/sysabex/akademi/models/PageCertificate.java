/*
 * Serializable certificate view of a training page, carrying names, creation dates, images, URLs,
 * prices and a reference number. Most fields are read only through getters, and only id and title
 * can be changed, through setid and setTitle.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;
import java.util.List;

public class PageCertificate implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String trainingName;
    private String certificateName;
    /**
     * Both creation date fields are Strings, so this class does no date parsing or validation.
     */
    private String certificateCreateDate;
    private String certificateCreateDateString;
    private ThumbNailImage thumbnailImage;
    private String summaryDescription;
    private String categoryName;
    private String trainingId;
    private String courseStatusId;
    private String mobileUrl;
    private String publicUrl;
    private String certifateId;
    private String mobileSlugWithId;
    private String entityType;
    private String title;
    /**
     * getPagePriceList returns this stored reference as it is, and it may be null.
     */
    private List<PagePrice> pagePriceList;
    private String referenceNumber;
    private MainImage mainImage;

    public List<PagePrice> getPagePriceList() { return pagePriceList; }
    public MainImage getMainImage() { return mainImage; }
    public String getId() {
        return id;
    }
    /**
     * The lowercase setid is the exact name callers must use. It is not the setId spelling that
     * name-based property tools look for.
     */
    public void setid(String id) {
        this.id = id;
    }

    public String getCertificateName() {
        return certificateName;
    }

    public String getReferenceNumber() { return referenceNumber; }

    public ThumbNailImage getThumbnailImage() {
        return thumbnailImage;
    }

    public String getCertificateCreateDate() { return certificateCreateDate; }

    public String getCertificateCreateDateString() { return certificateCreateDateString; }

    public String getPublicUrl() {
        return publicUrl;
    }

    public String getSummaryDescription() { return summaryDescription; }

    public String getCategoryName() { return categoryName; }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
