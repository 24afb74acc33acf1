/*
 * Binds NativeQueryResponse's payload type to OSPurl and adds only a serial version id.
 */
package com.sysabex.akademi.models;

public class OSPurlResponse extends NativeQueryResponse<OSPurl> {

    private static final long serialVersionUID = 2053657096435344979L;

}
