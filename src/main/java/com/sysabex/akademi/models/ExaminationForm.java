/*
 * Extends BaseForm with an exam's question list, whether empty answers are allowed, how answers
 * are shown, a CMS-origin flag and a success point. Only getters exist, so no method in this class
 * assigns these fields.
 */
package com.sysabex.akademi.models;

import com.sysabex.akademi.enums.AnswerShowType;

import java.util.List;

public class ExaminationForm extends BaseForm {

    private static final long serialVersionUID = 1L;

    // sorularin listesi
    private List<ExamQuestion> examQuestionList;
    private boolean allowEmpty;
    private AnswerShowType answerShowType;
    /**
     * Boxed, so null means unset; unboxing it while null throws NullPointerException.
     */
    private Boolean fromCms;
    private Long successPoint;

    public List<ExamQuestion> getExamQuestionList() {
        return examQuestionList;
    }

    public boolean isAllowEmpty() {
        return allowEmpty;
    }

    public AnswerShowType getAnswerShowType() {
        return answerShowType;
    }

    public Boolean getFromCms() {
        return fromCms;
    }

    public Long getSuccessPoint() {
        return successPoint;
    }

}
