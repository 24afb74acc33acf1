/*
 * Concrete NativeQueryResponse subclass whose payload type is RegistrationAgreement.
 */
package com.sysabex.akademi.models;

public class RegistrationAgreementResponse extends NativeQueryResponse<RegistrationAgreement> {

	private static final long serialVersionUID = -3247866829174109727L;

}
