/*
 * Response type whose payload is a LogItem carrying a String.
 */
package com.sysabex.akademi.models;

public class DerspektifExternalUrlResponse extends
		NativeQueryResponse<LogItem<String>> {
	private static final long serialVersionUID = -8403130690662620708L;
}
