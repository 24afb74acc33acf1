/*
 * Response type whose payload is a DerspektifExternalUrl holding discUrl.
 */
package com.sysabex.akademi.models;

public class DiscExternalUrlResponse extends
		NativeQueryResponse<DerspektifExternalUrl> {
	private static final long serialVersionUID = 2053657036435344979L;
}
