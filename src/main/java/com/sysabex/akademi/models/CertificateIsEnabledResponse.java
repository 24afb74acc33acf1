/*
 * Response type whose payload is a CertificateIsEnabled wrapper.
 */
package com.sysabex.akademi.models;

public class CertificateIsEnabledResponse extends NativeQueryResponse<CertificateIsEnabled> {
	private static final long serialVersionUID = 2053657096435344979L;
}
