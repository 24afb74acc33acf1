/*
 * Response type whose payload is a CertificateList.
 */
package com.sysabex.akademi.models;

public class CertificateListResponse extends NativeQueryResponse<CertificateList> {
	private static final long serialVersionUID = -6590289915413427921L;
}
