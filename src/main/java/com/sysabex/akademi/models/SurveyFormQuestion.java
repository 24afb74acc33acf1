/*
 * Wrapper that holds one SurveyQuestion under the field name question, with a getter and no
 * setter.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

public class SurveyFormQuestion implements Serializable {

    private static final long serialVersionUID = 1L;
    private SurveyQuestion question;

    public SurveyQuestion getQuestion() {
        return question;
    }
}
