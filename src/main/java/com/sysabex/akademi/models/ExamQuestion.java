/*
 * Exam question made of an inherited id, its text, a QuestionType and its ExamOption list. It has
 * no setters, so reflection fills all of them.
 */
package com.sysabex.akademi.models;

import com.sysabex.akademi.enums.QuestionType;

import java.util.List;

public class ExamQuestion extends IdBasedEntity {

    private static final long serialVersionUID = 1L;
    private String questionText;
    private QuestionType type;
    private List<ExamOption> formOptionList;

    public String getQuestionText() {
        return questionText;
    }

    public QuestionType getType() {
        return type;
    }

    public List<ExamOption> getFormOptionList() {
        return formOptionList;
    }
}
