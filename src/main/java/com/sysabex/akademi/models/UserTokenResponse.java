/*
 * NativeQueryResponse subclass whose payload is a LogItem of String.
 */
package com.sysabex.akademi.models;

public class UserTokenResponse extends NativeQueryResponse<LogItem<String>> {

	private static final long serialVersionUID = -4489820799572398971L;

}
