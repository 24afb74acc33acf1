/*
 * Specializes NativeQueryResponse for a Boolean payload with its own serialization version.
 */
package com.sysabex.akademi.models;

public class ExternalSiteVisitNotifyResponse extends NativeQueryResponse<Boolean> {

    private static final long serialVersionUID = 1897646266085908965L;
}
