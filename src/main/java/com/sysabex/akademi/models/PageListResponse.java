/*
 * Binds NativeQueryResponse's payload type to PageList and adds only a serial version id.
 */
package com.sysabex.akademi.models;

public class PageListResponse extends NativeQueryResponse<PageList> {

    private static final long serialVersionUID = -125571630829175653L;

}
