/*
 * Specializes NativeQueryResponse for a HighLights payload with its own serialization version.
 */
package com.sysabex.akademi.models;

public class HighLightsResponse extends NativeQueryResponse<HighLights> {

    private static final long serialVersionUID = -6257950401002308642L;

}
