/*
 * Base content model that extends BaseEntity with titles and descriptions, several image variants,
 * tags and categories, counters, duration, pricing, trial and purchase state, preview data, the
 * owning organisation, URLs, slugs, dates and certificate fields. Page builds on it, so every
 * field here is also part of a Page. The class only stores values and computes nothing, so any
 * derived field must be kept consistent by whoever sets it.
 */
package com.sysabex.akademi.models;

import com.sysabex.akademi.enums.EntityType;

import java.util.List;

public class PageSummary extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private String trainingId;
	private String trainingName;
	private String title;												// basligi
	private String description;											// short description
	private String summaryDescription;
	private String aboutPreview;
	private String croppedDescription;
	/**
	 * The image variants have different types: image is LocaledData, pageDetailImage,
	 * pageThumbnailImage and previewImage are Image, and thumbnailImage is ThumbNailImage, so each
	 * one must be handled with its own type.
	 */
	private LocaledData image;
	private Image pageDetailImage;
	private Image pageThumbnailImage;
	private ThumbNailImage thumbnailImage;
	private List<Tag> tagList;											// hash1,hash2 gbi
	private EntityType contentType;										// sanal sinif, video derleme, science cafe, podcast gbi
	/**
	 * duration holds a raw Long, while durationFormatted and durationType hold separate display
	 * strings. setDuration does not update them, so they can disagree if only one of them is
	 * changed.
	 */
	private Long duration;
	private String durationFormatted;									// formatted duration
	/**
	 * The counters are boxed Long values and are null when unset, not zero.
	 */
	private Long popularity;
	private Long likes;													// begeni sayisi
	private Long shares;												// paylasilma sayisi
	private Long views;													// goruntulenme sayisi
	private String durationType;
	private String entityType;
	private List<Category> categories;
	private List<String> channelTypes;									// yayinlandigi kanallar
	private String rootCategorySlug;									// karsilik gelen kategori slug
	private String rootCategoryTitle;									// karsilik gelen kategori basligi
	private String allRootCategoryNames;
	/**
	 * soon and mainPage are primitive booleans that default to false. hasPreview, isNew,
	 * contentTrialRegistered and requireReminderRegister are boxed Booleans that can also be null.
	 */
	private boolean soon;
	/**
	 * activePagePrice and pagePriceList are stored separately, and setting one leaves the other
	 * unchanged, so nothing here ensures the active price appears in the list.
	 */
	private PagePrice activePagePrice;
	private List<PagePrice> pagePriceList;
	private String contentPurchaseStatus;
	/**
	 * Boxed Long that can be null, so callers must check it before doing arithmetic with the
	 * remaining trial usage.
	 */
	private Long contentRemainingTrialUsage;
	private Boolean contentTrialRegistered;
	private Boolean hasPreview;
	private String previewVideoId;										// previewin videoId'si
	private String previewVideoType;									// previewin videoTipi
	private Organisation organisation;									// icerigin hangi ekipten oldugu bilgisi
	private Image previewImage;											// onizleme gorseli
	private String referenceNumber;
	private String url;
	private String publicUrl;
	private String mobileUrl;
	/**
	 * Training dates are kept as Strings, so comparing or sorting them works on text unless they
	 * are parsed first.
	 */
	private String trainingStartDate;
	private String trainingEndDate;
	private String pageCampaignText;
	private String categoryName;
	private String slug;
	private String mobileSlugWithId;
	private boolean mainPage;
	private Boolean isNew;
	private Boolean requireReminderRegister;
	private String certifateId;
	private String certificateName;
	private String certificateCreateDate;
	private String certificateCreateDateString;
	private String courseStatusId;

	public String getDurationType() {
		return durationType;
	}

	public String getTrainingStartDate() {
		return trainingStartDate;
	}

	public String getSummaryDescription() {
		return summaryDescription;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public LocaledData getImage() {
		return image;
	}
	public void setImage(LocaledData image) {
		this.image = image;
	}
	public Image getPageDetailImage() {
		return pageDetailImage;
	}
	public Image getPageThumbnailImage() {
		return pageThumbnailImage;
	}
	public List<Tag> getTagList() {
		return tagList;
	}

	public Long getDuration() {
		return duration;
	}
	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public Long getViews() {
		return views;
	}
	public EntityType getContentType() {
		return contentType;
	}
	public String getRootCategoryTitle() {
		return rootCategoryTitle;
	}
	public String getDurationFormatted() {
		return durationFormatted;
	}

	public List<String> getChannelTypes() {
		return channelTypes;
	}
	/**
	 * One-line accessors that read and replace the price reference directly, with no copying.
	 */
	public PagePrice getActivePagePrice() {return activePagePrice;}
	public void setActivePagePrice(PagePrice activePagePrice) {this.activePagePrice = activePagePrice;}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<PagePrice> getPagePriceList() {
		return pagePriceList;
	}
	public String getContentPurchaseStatus() {
		return contentPurchaseStatus;
	}
	public void setContentPurchaseStatus(String contentPurchaseStatus) {
		this.contentPurchaseStatus = contentPurchaseStatus;
	}
    public Long getContentRemainingTrialUsage() {
        return contentRemainingTrialUsage;
    }
    public void setContentRemainingTrialUsage(Long contentRemainingTrialUsage) {
        this.contentRemainingTrialUsage = contentRemainingTrialUsage;
    }
    public Boolean getContentTrialRegistered() {
        return contentTrialRegistered;
    }
    public void setContentTrialRegistered(Boolean contentTrialRegistered) {
        this.contentTrialRegistered = contentTrialRegistered;
    }

	public Boolean getRequireReminderRegister() {
		return requireReminderRegister;
	}
	public Organisation getOrganisation() {return organisation;}

	public String getPageCampaignText() {
		return pageCampaignText;
	}
}
