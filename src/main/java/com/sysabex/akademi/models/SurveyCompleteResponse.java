/*
 * NativeQueryResponse subclass whose payload is a single Boolean.
 */
package com.sysabex.akademi.models;

public class SurveyCompleteResponse extends NativeQueryResponse<Boolean> {

	private static final long serialVersionUID = 3344440129382050480L;

}
