/*
 * Concrete NativeQueryResponse subclass whose payload type is PulltoRefreshList.
 */
package com.sysabex.akademi.models;

public class PulltoRefreshListResponse extends NativeQueryResponse<PulltoRefreshList> {

	private static final long serialVersionUID = -6683615724867942502L;

}
