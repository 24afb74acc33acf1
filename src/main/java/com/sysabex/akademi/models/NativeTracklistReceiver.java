/*
 * Serializable record of one attendee id, one course id and one entity type string, used as an
 * entry in NativeTracklistContainer's add and delete lists.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

public class NativeTracklistReceiver implements Serializable {

	private static final long serialVersionUID = -8978810384668534930L;
	/**
	 * Both ids are boxed Long values that stay null until set, so callers that unbox them must
	 * check first.
	 */
	private Long attendeeId;
	private Long courseId;
	private String entityType;

	public Long getAttendeeId() {
		return attendeeId;
	}

	public void setAttendeeId(Long attendeeId) {
		this.attendeeId = attendeeId;
	}

	public Long getCourseId() {
		return courseId;
	}

	public void setCourseId(Long courseId) {
		this.courseId = courseId;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}
}
