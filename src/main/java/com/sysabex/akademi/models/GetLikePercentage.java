/*
 * Specializes NativeQueryResponse for a Float payload with its own serialization version.
 */
package com.sysabex.akademi.models;

public class GetLikePercentage extends NativeQueryResponse<Float> {

    private static final long serialVersionUID = -6937260836252146960L;
}
