/*
 * Specializes NativeQueryResponse with an EgitimOnly payload and its own serialization version.
 */
package com.sysabex.akademi.models;

public class EgitimOnlyResponse extends NativeQueryResponse<EgitimOnly> {


    private static final long serialVersionUID = 769870921947554244L;
}
