/*
 * Concrete NativeQueryResponse subclass whose payload type is ValidateToken.
 */
package com.sysabex.akademi.models;

public class ValidateTokenResponse extends NativeQueryResponse<ValidateToken> {

	private static final long serialVersionUID = -2406483429241341940L;

}
