/*
 * Specializes NativeQueryResponse for a Boolean payload with its own serialization version.
 */
package com.sysabex.akademi.models;

public class LikeUnlikeResponse extends NativeQueryResponse<Boolean> {

    private static final long serialVersionUID = 4462333180652933861L;
}
