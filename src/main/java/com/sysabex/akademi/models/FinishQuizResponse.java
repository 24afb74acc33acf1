/*
 * Specializes NativeQueryResponse for a QuizAttemtResult payload with its own serialization
 * version.
 */
package com.sysabex.akademi.models;

public class FinishQuizResponse extends NativeQueryResponse<QuizAttemtResult> {

    private static final long serialVersionUID = -7740297827121513719L;
}
