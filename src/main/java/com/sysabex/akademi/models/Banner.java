/*
 * Serializable banner record with image and destination URLs, a content type and a category; only
 * the image URL is adjusted when read.
 */
package com.sysabex.akademi.models;

import com.sysabex.akademi.enums.BannerCategoryType;
import com.sysabex.akademi.enums.BannerContentType;

import java.io.Serializable;

public class Banner implements Serializable {
	private static final long serialVersionUID = -3955309715052695006L;
	private String imageUrl;
	private BannerContentType contentType;
	private String destinationUrl;
	private BannerCategoryType bannerCategory;

	/**
	 * Never returns null: a missing URL becomes the empty string, so callers can pass the result
	 * on without a null check.
	 */
	public String getImageUrl() {
		if(imageUrl == null){
			return "";
		}
		// URLs without a scheme are completed with https
		if (!imageUrl.startsWith("http")) {
			return "https:" + imageUrl;
		}
		return imageUrl;
	}

	public BannerContentType getContentType() {
		return contentType;
	}

	public String getDestinationUrl() {
		return destinationUrl;
	}
}
