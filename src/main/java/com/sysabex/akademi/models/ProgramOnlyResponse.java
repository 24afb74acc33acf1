/*
 * Fixes the NativeQueryResponse payload type to ProgramOnly as a concrete class.
 */
package com.sysabex.akademi.models;

public class ProgramOnlyResponse extends NativeQueryResponse<ProgramOnly> {
    private static final long serialVersionUID = 2053657096435344979L;

}
