/*
 * Binds NativeQueryResponse's payload type to NotCompletedList and adds only a serial version id.
 */
package com.sysabex.akademi.models;

public class NotCompletedListResponse extends NativeQueryResponse<NotCompletedList> {

    private static final long serialVersionUID = -659028991541342794L;

}
