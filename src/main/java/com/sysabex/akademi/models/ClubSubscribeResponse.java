/*
 * Response type whose payload is a LogItem.
 */
package com.sysabex.akademi.models;

public class ClubSubscribeResponse extends NativeQueryResponse<LogItem> {
	private static final long serialVersionUID = -5352023013476156075L;
}
