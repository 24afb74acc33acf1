package com.sysabex.akademi.models;

import java.io.Serializable;
import java.util.List;

/**
 * The correct options of every question of a quiz.
 */
public class QuizAnswers implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<AnswerOutput> answerOutputVOList;

    public List<AnswerOutput> getAnswerOutputVOList() {
        return answerOutputVOList;
    }
}
