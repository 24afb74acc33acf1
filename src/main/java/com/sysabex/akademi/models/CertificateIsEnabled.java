/*
 * Serializable wrapper around one CertificateStatusMap, which holds the certificate status values.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

public class CertificateIsEnabled implements Serializable {
	
	private static final long serialVersionUID = 5663971972299244400L;
	private CertificateStatusMap certificateStatus;
	
	/**
	 * Reads the field certificateStatus, whose name differs from the accessor's.
	 */
	public CertificateStatusMap getCertificateStatusMap() {
		return certificateStatus;
	}
	
}
