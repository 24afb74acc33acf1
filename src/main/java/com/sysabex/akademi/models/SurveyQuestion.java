package com.sysabex.akademi.models;

import java.util.List;

/**
 * A survey (anket) question; its options are the six Likert answers, in order.
 */
public class SurveyQuestion extends IdBasedEntity {

    private static final long serialVersionUID = 1L;
    private String questionText;
    private List<SurveyQuestionOption> questionOptions;

    public String getQuestionText() {
        return questionText;
    }

    public List<SurveyQuestionOption> getQuestionOptions() {
        return questionOptions;
    }
}
