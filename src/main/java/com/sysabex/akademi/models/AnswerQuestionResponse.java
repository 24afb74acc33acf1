/*
 * Fixes NativeQueryResponse's payload type to a LogItem carrying AnswerQuestionLogItemDetail.
 */
package com.sysabex.akademi.models;

public class AnswerQuestionResponse extends NativeQueryResponse<LogItem<AnswerQuestionLogItemDetail>> {
	private static final long serialVersionUID = 5118323591583608396L;
}
