/*
 * Full content page model that extends PageSummary with body text, meta tags, course type,
 * segments, intros, user-specific flags such as tracklist membership and appointment, and URLs for
 * sharing and search. All state is plain fields with getters and setters, so the inherited summary
 * data and these details travel together in one object.
 */
package com.sysabex.akademi.models;

import com.sysabex.akademi.enums.CourseType;

import java.util.ArrayList;
import java.util.List;

public class Page extends PageSummary {
	private static final long serialVersionUID = 1L;
	private String text;
	private String metaTags;
	private String metaRalationTags;	
	private CourseType courseType;
	/**
	 * Starts as an empty list, so getSegmentList never returns null unless setSegmentList is
	 * called with null. By contrast, intros starts as null.
	 */
	private List<Segment> segmentList = new ArrayList<>();
	private boolean publicContent;						// dis erisimli icerik mi?
	/**
	 * These flags are only stored: nothing in this class checks an actual tracklist or assignment
	 * when it reports them.
	 */
	private boolean addedToTrackList;
	private String customerType;
	private List<Intro> intros;
	private boolean isUserAppointed;					// kullaniciya uygun icerik mi?
	/**
	 * Boxed Long, so it is null when no attendee has been set.
	 */
	private Long attendeeId;
	private String urlForSocialSharing;					// paylasimlarda kullanilan url.
	private String searchUrl;
	
	/**
	 * Primitive booleans such as checked and postDated default to false when the object is built.
	 */
	private boolean checked;
    private boolean postDated;
    private String plannedTrainingStartDateAndTimeFormatted; //planlanmis egitim tarihi/saati formatli bastirmak icin.
    
    public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getMetaTags() {
		return metaTags;
	}

	public void setMetaTags(String metaTags) {
		this.metaTags = metaTags;
	}

	public String getMetaRalationTags() {
		return metaRalationTags;
	}

	public void setMetaRalationTags(String metaRalationTags) {
		this.metaRalationTags = metaRalationTags;
	}

    public List<Segment> getSegmentList() {
		return segmentList;
	}

	public void setSegmentList(List<Segment> segmentList) {
		this.segmentList = segmentList;
	}

	/**
	 * The getter is named getPublicContent, not isPublicContent, so code that looks this property
	 * up by name must use the get form.
	 */
	public boolean getPublicContent() {
		return publicContent;
	}

	public void setPublicContent(boolean publicContent) {
		this.publicContent = publicContent;
	}

	public boolean isAddedToTrackList() {
		return addedToTrackList;
	}

	public void setAddedToTrackList(boolean addedToTrackList) {
		this.addedToTrackList = addedToTrackList;
	}

	public String getCustomerType() {
		return customerType;
	}

	public void setCustomerType(String customerType) {
		this.customerType = customerType;
	}

	public String getSearchUrl() {
		return searchUrl;
	}

	public void setSearchUrl(String searchUrl) {
		this.searchUrl = searchUrl;
	}

	public List<Intro> getIntros() {
		return intros;
	}

	public void setIntros(List<Intro> intros) {
		this.intros = intros;
	}

	public boolean isUserAppointed() {
		return isUserAppointed;
	}

	/**
	 * The setter is named setIsUserAppointed and the getter isUserAppointed. Name-based property
	 * tools read the getter as property userAppointed and this setter as isUserAppointed, so
	 * callers should use these exact method names.
	 */
	public void setIsUserAppointed(boolean userAppointed) {
		isUserAppointed = userAppointed;
	}

	public CourseType getCourseType() {
		return courseType;
	}

	public void setCourseType(CourseType courseType) {
		this.courseType = courseType;
	}

	public Long getAttendeeId() {
		return attendeeId;
	}

	public void setAttendeeId(Long attendeeId) {
		this.attendeeId = attendeeId;
	}

	public String getUrlForSocialSharing() {
		return urlForSocialSharing;
	}

	public void setUrlForSocialSharing(String urlForSocialSharing) {
		this.urlForSocialSharing = urlForSocialSharing;
	}

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isPostDated() {
        return postDated;
    }

    public void setPostDated(boolean postDated) {
        this.postDated = postDated;
    }

    public String getPlannedTrainingStartDateAndTimeFormatted() {
        return plannedTrainingStartDateAndTimeFormatted;
    }

    /**
     * Holds text that is already formatted for display. The class does no parsing or formatting of
     * dates itself.
     */
    public void setPlannedTrainingStartDateAndTimeFormatted(String plannedTrainingStartDateAndTimeFormatted) {
        this.plannedTrainingStartDateAndTimeFormatted = plannedTrainingStartDateAndTimeFormatted;
    }
}
