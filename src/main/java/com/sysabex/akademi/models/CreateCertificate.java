/*
 * Certificate creation data extending NativeQueryResponse. It holds the template, completion date,
 * user name and e-mail, education title, further ids and a thumbnail. Getters exist only for the
 * template, date, title, name and e-mail.
 */
package com.sysabex.akademi.models;

public class CreateCertificate extends NativeQueryResponse {
	
	private static final long serialVersionUID = 1L;
	private String certificateId;
	private String certificateEdit;
	private Boolean certificateShare;
	private CertificateTemplate certificateTemplate;
	/**
	 * Kept as a String, so any date parsing or formatting happens outside this class.
	 */
	private String completeDate;
	private String userName;
	private String userEmail;
	private String educationTitle;
	private String programId;
	private String programAttendeeId;
	private Image pageThumbnailImage;

	public CertificateTemplate getcertificateTemplate() {
		return certificateTemplate;
	}

	public String getcompleteDate() {
		return completeDate;
	}
	
	public String geteducationTitle() {
		return educationTitle;
	}

	public String getuserName() {
		return userName;
	}

	public String getuserEmail() {
		return userEmail;
	}
}
