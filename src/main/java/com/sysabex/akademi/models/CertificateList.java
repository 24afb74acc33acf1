/*
 * Serializable holder for a list of PageCertificate entries, with a plain getter and setter.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;
import java.util.ArrayList;

public class CertificateList implements Serializable {
	private static final long serialVersionUID = -8345332945758251583L;
	/**
	 * Has no initializer, so it is null unless assigned, and callers must check it before
	 * iterating.
	 */
	private ArrayList<PageCertificate> certificateList;

	public ArrayList<PageCertificate> getCertificateList() {
		return certificateList;
	}
	/**
	 * The getter returns this same reference.
	 */
	public void setCertificateList(ArrayList<PageCertificate> certificateList) {
		this.certificateList = certificateList;
	}
}
