/*
 * NativeQueryResponse subclass whose payload is a LogItem of Long.
 */
package com.sysabex.akademi.models;

public class StartQuizByAttendeeIdResponse extends NativeQueryResponse<LogItem<Long>> {
    private static final long serialVersionUID = -3788091040722524447L;
}
