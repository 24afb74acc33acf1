/*
 * Response type whose payload is an AppointedList, that is, a list of Page objects.
 */
package com.sysabex.akademi.models;

public class AppointedListResponse extends NativeQueryResponse<AppointedList> {
	private static final long serialVersionUID = 1971903264889875726L;
	
}
