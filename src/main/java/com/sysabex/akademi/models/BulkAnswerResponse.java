/*
 * Response type whose payload is a QuizAttemtResult.
 */
package com.sysabex.akademi.models;

public class BulkAnswerResponse extends NativeQueryResponse<QuizAttemtResult> {
	private static final long serialVersionUID = 5937911200633888200L;
}
