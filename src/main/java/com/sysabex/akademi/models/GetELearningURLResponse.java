/*
 * Specializes NativeQueryResponse for a String payload with its own serialization version.
 */
package com.sysabex.akademi.models;

public class GetELearningURLResponse extends NativeQueryResponse<String> {

    private static final long serialVersionUID = -6937260836252146960L;
}
