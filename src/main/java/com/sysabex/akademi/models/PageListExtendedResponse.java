/*
 * Binds NativeQueryResponse's payload type to PageListExtended and declares an explicit public
 * no-argument constructor.
 */
package com.sysabex.akademi.models;

public class PageListExtendedResponse extends NativeQueryResponse<PageListExtended> {

    public PageListExtendedResponse() {
    }

}
