/*
 * Serializable planned training session record. It links to a page by id, lists seances, holds
 * preformatted start and end dates and times, a location, an educator and an organisation, and
 * nests child sessions of the same type to form a tree.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;
import java.util.List;

public class PlannedTrainingList implements Serializable {

	private static final long serialVersionUID = -3000254206756437735L;
	/**
	 * id is a boxed Long while parrentPlannedTrainingId is a String, so matching a child to its
	 * parent means converting one side.
	 */
	private Long id;
	private String version;
	private Long pageId;
	private String educator;
	private List<Seance> seanceList;
	/**
	 * The date and time parts are separate preformatted strings, and the class does not build them
	 * from any date value.
	 */
	private String startDateFormatted;
	private String startTimeFormatted;
	private String endDateFormatted;
	private String endTimeFormatted;
	private String location;
	private Boolean selected;
	private Boolean optional;
	private Corporation organisation;
	private String parrentPlannedTrainingId;
	private String status;
	
	private String updatedBy;
	private String createdBy;
	/**
	 * Each child is another PlannedTrainingList, so walking the tree means recursing into this
	 * list, and that list may be null at any level.
	 */
	private List<PlannedTrainingList> childPlannedTrainingList;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getEducator() {
		return educator;
	}
	public List<Seance> getSeanceList() {
		return seanceList;
	}
	public String getStartDateFormatted() {
		return startDateFormatted;
	}
	public String getStartTimeFormatted() {
		return startTimeFormatted;
	}
	public String getEndDateFormatted() {
		return endDateFormatted;
	}
	public String getEndTimeFormatted() {
		return endTimeFormatted;
	}
	public String getLocation() {
		return location;
	}
}
