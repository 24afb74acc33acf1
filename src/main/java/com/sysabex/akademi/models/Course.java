/*
 * Course page extending Page. It adds author details, media references (video, audio, images,
 * documents, file images), an examination form, a live stream, a survey, planned trainings,
 * precondition state and external-site settings. Nearly every member is a getter. The four setters
 * cover the precondition flag, text and id list and the assigned-by name, so only those can change
 * after creation. Primitive fields default to false or 0 when never assigned, and object fields
 * default to null.
 */
package com.sysabex.akademi.models;

import java.util.List;

public class Course extends Page {

	private static final long serialVersionUID = 1L;
	private String author;
	private String authorDetail;
	private List<LocaledData> imageList;
	private List<Document> documentList;
	private String videoId;
	private String videoType;
	private String trainerCompanyName;
	private LocaledData trainerCompanyImage;
	private ExaminationForm examinationForm;
	private NewLiveStream liveStream;
	private String htmlContent;
	private List<PlannedTrainingList> plannedTrainingList;
	private AdditionalInfoMap additionalInfoMap;
	/**
	 * A primitive boolean, so a course whose data never set it reads as not meeting its
	 * preconditions.
	 */
	private boolean preconditionOk;
	private String preconditionText;
	private List<Long> preconditionIdList;
	private String audioId;
	private List<FileContentImageList> fileContentImageList;
	/**
	 * Held apart from hearingImpairedAccessibleVideoType and hearingImpairedAccessibleVideoId. No
	 * getter checks one against the others, so each can be set without the rest.
	 */
	private boolean hearingImpairedAccessible;
	private String hearingImpairedAccessibleVideoType;
	private String hearingImpairedAccessibleVideoId;
	/**
	 * An int, so an unset value reads 0 and cannot be told apart from a real 0 percent.
	 */
	private int likePercentage;
	private boolean likedByLoggedInUser;
	private SurveyForm surveyform;
	private boolean showOutOfProgram;
	private String assignedBy;
	private String externalSiteEntegrationType;
	private String externalSiteType;
	private String externalSiteUrl;
	private Long genericExternalSiteId;
	
	public String getExternalSiteType() {
		return externalSiteType;
	}

	public String getExternalSiteUrl() {
		return externalSiteUrl;
	}

	public String getAuthor() {
		return this.author;
	}

	public String getAuthorDetail() {
		return this.authorDetail;
	}

	/**
	 * List getters return the stored reference, not a copy, so changes made through them affect
	 * this Course; an unset list is null.
	 */
	public List<LocaledData> getImageList() {
		return imageList;
	}

	public List<Document> getDocumentList() {
		return documentList;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getVideoType() {
		return videoType;
	}

	public String getTrainerCompanyName() {
		return trainerCompanyName;
	}

	public LocaledData getTrainerCompanyImage() {
		return trainerCompanyImage;
	}

	public ExaminationForm getExaminationForm() {
		return examinationForm;
	}

	public NewLiveStream getLiveStream() {
		return liveStream;
	}


	public String getHtmlContent() {
		return htmlContent;
	}


	public List<PlannedTrainingList> getPlannedTrainingList() {
		return plannedTrainingList;
	}

	public AdditionalInfoMap getAdditionalInfoMap() {
		return additionalInfoMap;
	}

	public boolean isPreconditionOk() {
		return preconditionOk;
	}

	public void setPreconditionOk(boolean preconditionOk) {
		this.preconditionOk = preconditionOk;
	}

	public String getPreconditionText() {
		return preconditionText;
	}

	public void setPreconditionText(String preconditionText) {
		this.preconditionText = preconditionText;
	}
		
	public List<Long> getPreconditionIdList() {
		return preconditionIdList;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show through
	 * getPreconditionIdList.
	 */
	public void setPreconditionIdList(List<Long> preconditionIdList) {
		this.preconditionIdList = preconditionIdList;
	}
	
	public String getAudioId() {
		return audioId;
	}

	public List<FileContentImageList> getFileContentImageList() {
		return fileContentImageList;
	}

	public boolean isHearingImpairedAccessible() {
		return hearingImpairedAccessible;
	}

	public String getHearingImpairedAccessibleVideoType() {
		return hearingImpairedAccessibleVideoType;
	}

	public String getHearingImpairedAccessibleVideoId() {
		return hearingImpairedAccessibleVideoId;
	}

	public int getLikePercentage() {
		return likePercentage;
	}

	public boolean isLikedByLoggedInUser() {
		return likedByLoggedInUser;
	}

	/**
	 * The getter name keeps the lower-case f of the surveyform field.
	 */
	public SurveyForm getSurveyform() {
		return this.surveyform;
	}

	public String getAssignedBy() {
		return assignedBy;
	}

	public void setAssignedBy(String assignedBy) {
		this.assignedBy = assignedBy;
	}

	public String getExternalSiteEntegrationType() {
		return externalSiteEntegrationType;
	}
	
	public Long getGenericExternalSiteId() {
		return genericExternalSiteId;
	}
}
