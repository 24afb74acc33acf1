/*
 * Binds NativeQueryResponse's payload type to PapageiResponse and adds only a serial version id.
 */
package com.sysabex.akademi.models;

public class PapageiLoginResponse extends NativeQueryResponse<PapageiResponse> {

    private static final long serialVersionUID = 4649678993390142626L;

}
