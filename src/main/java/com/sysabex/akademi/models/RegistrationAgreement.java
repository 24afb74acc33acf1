/*
 * Holds an agreement title and text with getters only, so the values are filled by deserialization
 * or reflection.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

public class RegistrationAgreement implements Serializable {

	private static final long serialVersionUID = 5770619981648714597L;

	private String agreementTitle;

	private String agreementInfo;

	public String getAgreementTitle() {
		return agreementTitle;
	}

	public String getAgreementInfo() {
		return agreementInfo;
	}
}
