/*
 * Describes one bought item by store price, page id, price id, content type and a certificate
 * flag. Each field starts at a non-null default of 0, empty string or false. The account and
 * payment-model getters ignore these fields and return fixed strings.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

public class PurchasedItem implements Serializable {

	private double storePrice = 0.0;
	
	private long pageId = 0;
	
	private long priceId = 0;
	
	private String contentType = "";
	
	private boolean isCertificateContent = false;
	
	public double getStorePrice() {
		return storePrice;
	}
	
	public void setStorePrice(double storePrice) {
		this.storePrice = storePrice;
	}
	
	public long getPageId() {
		return pageId;
	}
	
	public void setPageId(long pageId) {
		this.pageId = pageId;
	}
	
	public long getPriceId() {
		return priceId;
	}
	
	public void setPriceId(long priceId) {
		this.priceId = priceId;
	}
	
	public String getContentType() {
		return contentType;
	}
	
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	public boolean isCertificateContent() {
		return isCertificateContent;
	}
	
	public void setIsCertificateContent(boolean isCertificateContent) {
		this.isCertificateContent = isCertificateContent;
	}
	
	/**
	 * Returns the same constant on every call, whatever the item holds; getNativeAccountInfo
	 * returns the identical string.
	 */
	@SuppressWarnings("SameReturnValue")
	public String getEmail(){
		return "no-mail@mail.example";
	}
	
	@SuppressWarnings("SameReturnValue")
	public String getNativeAccountInfo() {
		return "no-mail@mail.example";
	}
	
	/**
	 * Returns a fixed payment-model string, unaffected by any field.
	 */
	@SuppressWarnings("SameReturnValue")
	public String getPaymentModel(){
		return "GOOGLE_IN_APP";
	}
}
