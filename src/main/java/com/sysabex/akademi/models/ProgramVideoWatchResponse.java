/*
 * Concrete NativeQueryResponse subclass whose payload type is ProgramVideoWatch.
 */
package com.sysabex.akademi.models;

public class ProgramVideoWatchResponse extends NativeQueryResponse<ProgramVideoWatch> {
    private static final long serialVersionUID = -4761851515144589203L;
}
