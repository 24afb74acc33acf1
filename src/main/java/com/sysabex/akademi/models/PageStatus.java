/*
 * Serializable progress record for one attendee on a page: completion and success status,
 * completion percentage, last position, planned training link, assignment type and several date
 * strings. The status values are free-form Strings, not enums.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

public class PageStatus implements Serializable {

    private static final long serialVersionUID = -8414420552128243326L;
    private Long attendeeId;
    private String completeStatus;
    /**
     * Primitive int, so it reads 0 rather than null when it was never set.
     */
    private int lastPosition;
    private Float completePercentage;
    private String successStatus;
    private Long plannedTrainingId;
    private Boolean optional;

    private String assignType;
    /**
     * All date and timestamp fields here are plain Strings, and this class does no parsing of
     * them.
     */
    private String completionDate;
    private String trainingEndDate;
    private String createdAt;
    private String updatedAt;
    private boolean postDated;

    public String getCompleteStatus() {
        return completeStatus;
    }

    public void setCompleteStatus(String completeStatus) {
        this.completeStatus = completeStatus;
    }

    public Long getAttendeeId() {
        return attendeeId;
    }

    public void setAttendeeId(Long attendeeId) {
        this.attendeeId = attendeeId;
    }

    public String getAssignType() {
        return assignType;
    }

    /**
     * May return null because the field is a boxed Boolean, and using it directly in a condition
     * throws NullPointerException when it is unset.
     */
    public Boolean getOptional() {
        return optional;
    }

    public Long getPlannedTrainingId() {
        return plannedTrainingId;
    }

    public String getTrainingEndDate() {
        return trainingEndDate;
    }

    public int getLastPosition() {
        return lastPosition;
    }

}
