/*
 * Specializes NativeQueryResponse for an ExternalSiteUrl payload and adds no members.
 */
package com.sysabex.akademi.models;

public class ExternalSiteUrlResponse extends NativeQueryResponse<ExternalSiteUrl> {
}
