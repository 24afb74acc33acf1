package com.sysabex.akademi.models;

import java.util.List;

/**
 * The correct options of one question; the id is the question's id.
 */
public class AnswerOutput extends IdBasedEntity {

    private static final long serialVersionUID = 1L;
    private List<Long> correctOptionIdList;

    public List<Long> getCorrectOptionIdList() {
        return correctOptionIdList;
    }
}
