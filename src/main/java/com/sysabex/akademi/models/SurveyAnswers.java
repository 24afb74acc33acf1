/*
 * Write-only payload that groups one attendee's answers to a course survey; each setter accepts
 * null.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;
import java.util.List;

/**
 * The answers of one attendee to the survey of a course.
 */
public class SurveyAnswers implements Serializable {

    private static final long serialVersionUID = 1L;
    private Long attendeeId;
    private Long courseId;
    private List<SurveyQuestionAnswer> answers;

    public void setAttendeeId(Long attendeeId) {
        this.attendeeId = attendeeId;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    /**
     * Keeps the caller's list itself, so any later change the caller makes to that list shows up
     * here as well.
     */
    public void setAnswers(List<SurveyQuestionAnswer> answers) {
        this.answers = answers;
    }
}
