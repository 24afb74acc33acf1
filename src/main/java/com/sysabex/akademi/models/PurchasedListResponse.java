/*
 * Concrete NativeQueryResponse subclass whose payload type is PurchasedList.
 */
package com.sysabex.akademi.models;

public class PurchasedListResponse extends NativeQueryResponse<PurchasedList> {

	private static final long serialVersionUID = -6683615754867942502L;

}
