/*
 * Specializes NativeQueryResponse for a MainObject payload with its own serialization version.
 */
package com.sysabex.akademi.models;

public class MainObjectResponse extends NativeQueryResponse<MainObject> {

    private static final long serialVersionUID = -6257950401002308642L;

}
