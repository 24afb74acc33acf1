/*
 * NativeQueryResponse subclass whose payload is a LogItem of Long.
 */
package com.sysabex.akademi.models;

public class StartQuizResponse extends NativeQueryResponse<LogItem<Long>> {
    private static final long serialVersionUID = 1255750166551081403L;
}
