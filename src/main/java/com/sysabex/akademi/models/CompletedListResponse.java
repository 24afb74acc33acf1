/*
 * Response type whose payload is a CompletedList.
 */
package com.sysabex.akademi.models;

public class CompletedListResponse extends NativeQueryResponse<CompletedList> {
	private static final long serialVersionUID = -659028991541342794L;
}
