/*
 * Pairs a certificate's main image with its PageCertificate log entry. Both are reached through
 * accessors with lower-case field parts, such as getmainImage and setcertificateLog.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

public class CertificateLogFirstCreate implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Stored as certificateMainImage, but read and written through getmainImage and setmainImage.
	 */
	private MainImage certificateMainImage;
	private PageCertificate certificateLog;

	public MainImage getmainImage() {
		return certificateMainImage;
	}

	public void setmainImage(MainImage certificateMainImage) {
		this.certificateMainImage = certificateMainImage;
	}

	public PageCertificate getcertificateLog() {
		return certificateLog;
	}
	
	public void setcertificateLog(PageCertificate certificateLog){
		this.certificateLog = certificateLog;
	}	
}
