/*
 * String constants for content purchase states; each value is spelled the same as its constant's
 * name.
 */
package com.sysabex.akademi.models;

public class ContentPurchaseStatus {
	public static final String CONTENT_MUST_BE_PURCHASED = "CONTENT_MUST_BE_PURCHASED";
	public static final String CONTENT_IS_ACCESSABLE = "CONTENT_IS_ACCESSABLE";
}
