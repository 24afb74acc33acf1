/*
 * Response type whose payload is a CompleteTracklist.
 */
package com.sysabex.akademi.models;

public class CompleteTracklistResponse extends
		NativeQueryResponse<CompleteTracklist> {
	private static final long serialVersionUID = 5173943851610550928L;
}
