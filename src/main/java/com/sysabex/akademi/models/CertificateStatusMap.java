/*
 * Serializable set of certificate status values. It holds flags for existence, enablement, earlier
 * registration, required purchase and program continuity. It also holds the template, reference
 * number, log id, active price, public URL and purchase status string. Only the template and
 * active price have setters.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

public class CertificateStatusMap implements Serializable {

	private static final long serialVersionUID = 1492040120272765930L;
	/**
	 * Every flag here is a boxed Boolean, so an unset flag is null rather than false, and unboxing
	 * it in a condition throws NullPointerException. Boolean.TRUE.equals(...) treats null as
	 * false.
	 */
	private Boolean certificateExists;
	private Boolean certificateEnabled;
	private Boolean registeredBefore;
	private CertificateTemplate certificateTemplate;
	private Boolean mustBePurchased;
	private String referenceNumber;
	private String certificateLogId;
	private PagePrice activePagePrice;
	private String publicUrl;
	/**
	 * Plain String, so compare it with equals rather than ==.
	 */
	private String contentPurchaseStatus;
	private Boolean programContinuous;

	public Boolean getprogramContinuous() {
		return programContinuous;
	}

	public CertificateTemplate getCertificateTemplate() {
		return certificateTemplate;
	}

	public void setCertificateTemplate(CertificateTemplate certificateTemplate) {
		this.certificateTemplate = certificateTemplate;
	}

	public Boolean getcertificateExists() {
		return certificateExists;
	}

	public Boolean getcertificateEnabled() {
		return certificateEnabled;
	}

	public Boolean getregisteredBefore() {
		return registeredBefore;
	}

	public Boolean getmustBePurchased() {
		return mustBePurchased;
	}

	public String getreferenceNumber() {
		return referenceNumber;
	}

	public String getcertificateLogId() {
		return certificateLogId;
	}

	public String getpublicUrl() {
		return publicUrl;
	}

	public PagePrice getActivePagePrice() {
		return activePagePrice;
	}

	public void setActivePagePrice(PagePrice activePagePrice) {
		this.activePagePrice = activePagePrice;
	}
	
	public String getContentPurchaseStatus(){
		return contentPurchaseStatus;
	}

}
