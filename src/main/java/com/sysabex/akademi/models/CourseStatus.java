package com.sysabex.akademi.models;

/**
 * Progress of one attendee on one course: a PageStatus that also names its course.
 */
public class CourseStatus extends PageStatus {

    private static final long serialVersionUID = 1L;
    private Long courseId;
    private boolean courseWatchable;
    private String createdAtDateAsString;

    public Long getCourseId() {
        return courseId;
    }

    public boolean isCourseWatchable() {
        return courseWatchable;
    }

    public String getCreatedAtDateAsString() {
        return createdAtDateAsString;
    }
}
