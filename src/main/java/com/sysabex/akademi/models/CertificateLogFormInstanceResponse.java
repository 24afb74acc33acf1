/*
 * Response type whose payload is a CertificateLogFirstCreate pair.
 */
package com.sysabex.akademi.models;

public class CertificateLogFormInstanceResponse extends
		NativeQueryResponse<CertificateLogFirstCreate> {

	private static final long serialVersionUID = -125571630829175653L;
	
}
