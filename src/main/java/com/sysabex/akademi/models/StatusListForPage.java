/*
 * Holds one attendee's record for a program: ids, a per-course CourseStatus list, the assignment
 * type, success and completion status, dates kept as strings, a completion percentage and an
 * optional flag. Only the ids, the course list, the assign type and the training end date have
 * getters. The remaining fields are carried without accessors, and the date strings are not parsed
 * here.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;
import java.util.List;

public class StatusListForPage implements Serializable {

	private static final long serialVersionUID = 7736273748246565833L;

	private Long id;

	private Long attendeeId;

	private List<CourseStatus> courseStatusList;

	private Long plannedTrainingId;

	private Long programId;

	private String successStatus;

	private String assignType;

	private String createdAt;

	private String updatedAt;

	private String lastTransactionDate;

	private String lastTransactionDateForAppointedEducations;

	private String completeStatus;

	private String completionDate;

	private String completionDateAsString;

	/**
	 * Primitive float, so it reads 0 rather than null when no value was set; the id fields are
	 * boxed Longs and can be null.
	 */
	private float completePercentage;

	private String trainingEndDate;

	private boolean optional;

	public Long getAttendeeId() {
		return attendeeId;
	}

	public void setAttendeeId(Long attendeeId) {
		this.attendeeId = attendeeId;
	}

	public Long getProgramId() {
		return programId;
	}

	public void setProgramId(Long programId) {
		this.programId = programId;
	}

	public List<CourseStatus> getCourseStatusList() {
		return courseStatusList;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAssignType() {
		return assignType;
	}

	public String getTrainingEndDate() {
		return trainingEndDate;
	}

}
