/*
 * Response type whose payload is a CreateCertificate.
 */
package com.sysabex.akademi.models;

public class CreateCertificateResponse extends
		NativeQueryResponse<CreateCertificate> {

	private static final long serialVersionUID = 2053657096435344979L;
}
