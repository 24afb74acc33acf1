/*
 * Serializable type that declares no fields apart from its version id.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

public class AnswerQuestionLogItemDetail implements Serializable {

    private static final long serialVersionUID = 1L;
}
