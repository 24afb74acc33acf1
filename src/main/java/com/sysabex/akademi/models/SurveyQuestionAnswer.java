/*
 * Write-only answer to one survey question: the question's id and the ids of the chosen options.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;
import java.util.List;

public class SurveyQuestionAnswer implements Serializable {

    private static final long serialVersionUID = 1L;
    private Long questionId;
    /**
     * A list, so more than one option id can be recorded for a single question.
     */
    private List<Long> optionIdList;

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    public void setOptionIdList(List<Long> optionIdList) {
        this.optionIdList = optionIdList;
    }
}
