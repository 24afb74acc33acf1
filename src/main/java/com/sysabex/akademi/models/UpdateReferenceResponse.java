/*
 * Concrete NativeQueryResponse subclass whose payload type is UpdateReference.
 */
package com.sysabex.akademi.models;

public class UpdateReferenceResponse extends NativeQueryResponse<UpdateReference> {

	private static final long serialVersionUID = 3344440129382050480L;

}
