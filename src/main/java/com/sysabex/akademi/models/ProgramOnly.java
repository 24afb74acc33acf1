/*
 * Holds one program's content view as a serializable set of fields. It carries the program and the
 * currently open course, per-media counts, the ordered related pages, several session-key strings,
 * certificate and course status maps, and purchase or permission flags. Every method is a plain
 * getter or setter on a single field, so nothing is computed or validated here, and callers must
 * fill each field they later read. Unset fields stay null, 0 or false, and no code here ties the
 * counts to the size of orderedRelatedContent or contentDocuments.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ProgramOnly implements Serializable {

    /**
     * Stream identifier for Java serialization; changing it makes previously serialized instances
     * fail to deserialize with InvalidClassException.
     */
    static final long serialVersionUID = 75459834905648086L;

    /**
     * Fields have package access, so other classes in this package can read or write them
     * directly, bypassing the accessors.
     */
    String HtmlContent;
    String attendeeId;

    Course currentCourse;
    /**
     * Read and written through getProgramSummary and setProgramSummary, whose names differ from
     * the field's.
     */
    Program program;

    /**
     * Per-type tallies; each holds only what its setter stored and defaults to 0.
     */
    int videoCount;
    int quizCount;
    int eLearningCount;
    int pdfCount;
    int pptCount;
    int htmlCount;
    int audioCount;
    int interval;

    ArrayList<Page> orderedRelatedContent;

    /**
     * Separate key strings for standard and hearing-impaired sessions, plus
     * KALTURA_PREVIEW_SESSION_KEY below; each is stored and returned unchanged.
     */
    String KALTURA_SESSION_KEY;
    String KALTURA_HEARING_IMPAIRED_SESSION_KEY;

    String videoId;

    String programAttendeeId;
    /**
     * Exposed as getCertificateStatusMap and setCertificateStatusMap rather than by accessors
     * named after the field.
     */
    CertificateStatusMap certificateStatus;
    String urlForSocialSharing;
    String KALTURA_PREVIEW_SESSION_KEY;

    /**
     * Readable through isPublicAccess, but nothing in this class assigns it, so it stays false
     * unless set by package access or by deserialization.
     */
    boolean isPublicAccess;
    CourseStatusMap courseStatusMap;
    ArrayList<Document> contentDocuments;

    ProgramStatus contentStatus;
    String contentPurchaseStatus;
    String contentCompatibilityWarnings;
    boolean isContentMustBePurchased;
    boolean isContentPermitted;

    public String getUrlForSocialSharing() {
        return urlForSocialSharing;
    }

    public void setUrlForSocialSharing(String urlForSocialSharing) {
        this.urlForSocialSharing = urlForSocialSharing;
    }

    /**
     * The lowercase "p" is part of the public method name, so callers must use it exactly as
     * spelled.
     */
    public void setprogramAttendeeId(String programAttendeeId) {
        this.programAttendeeId = programAttendeeId;
    }

    public CertificateStatusMap getCertificateStatusMap() {
        return this.certificateStatus;
    }

    public void setCertificateStatusMap(CertificateStatusMap certificateStatus) {
        this.certificateStatus = certificateStatus;
    }

    public Course getCurrentCourse() {
        return currentCourse;
    }

    public void setCurrentCourse(Course currentCourse) {
        this.currentCourse = currentCourse;
    }

    public Program getProgramSummary() {
        return program;
    }

    public void setProgramSummary(Program program) {
        this.program = program;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getQuizCount() {
        return quizCount;
    }

    public void setQuizCount(int quizCount) {
        this.quizCount = quizCount;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it also change this object.
     */
    public ArrayList<Page> getOrderedRelatedContent() {
        return orderedRelatedContent;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setOrderedRelatedContent(ArrayList<Page> orderedRelatedContent) {
        this.orderedRelatedContent = orderedRelatedContent;
    }

    public String getKALTURA_SESSION_KEY() {
        return KALTURA_SESSION_KEY;
    }

    /**
     * Assigns without "this." because the parameter's lowercase first letter already makes its
     * name differ from the field.
     */
    public void setKALTURA_SESSION_KEY(String kALTURA_SESSION_KEY) {
        KALTURA_SESSION_KEY = kALTURA_SESSION_KEY;
    }

    public String getKALTURA_HEARING_IMPAIRED_SESSION_KEY() {
        return KALTURA_HEARING_IMPAIRED_SESSION_KEY;
    }

    public void setKALTURA_HEARING_IMPAIRED_SESSION_KEY(
            String kALTURA_HEARING_IMPAIRED_SESSION_KEY) {
        KALTURA_HEARING_IMPAIRED_SESSION_KEY = kALTURA_HEARING_IMPAIRED_SESSION_KEY;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int geteLearningCount() {
        return eLearningCount;
    }

    public void seteLearningCount(int eLearningCount) {
        this.eLearningCount = eLearningCount;
    }

    public boolean isPublicAccess() {
        return isPublicAccess;
    }

    public void setContentDocuments(ArrayList<Document> contentDocuments) {
        this.contentDocuments = contentDocuments;
    }

    public CourseStatusMap getCourseStatusMap() {
        return courseStatusMap;
    }

    public void setCourseStatusMap(CourseStatusMap courseStatusMap) {
        this.courseStatusMap = courseStatusMap;
    }

    public void setKALTURA_PREVIEW_SESSION_KEY(String kALTURA_PREVIEW_SESSION_KEY) {
        KALTURA_PREVIEW_SESSION_KEY = kALTURA_PREVIEW_SESSION_KEY;
    }

    public int getPdfCount() {
        return pdfCount;
    }

    public void setPdfCount(int pdfCount) {
        this.pdfCount = pdfCount;
    }

    public int getPptCount() {
        return pptCount;
    }

    public void setPptCount(int pptCount) {
        this.pptCount = pptCount;
    }

    public int getHtmlCount() {
        return htmlCount;
    }

    public void setHtmlCount(int htmlCount) {
        this.htmlCount = htmlCount;
    }

    public int getAudioCount() {
        return audioCount;
    }

    public void setAudioCount(int audioCount) {
        this.audioCount = audioCount;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public ProgramStatus getContentStatus() {
        return contentStatus;
    }

    public void setContentStatus(ProgramStatus contentStatus) {
        this.contentStatus = contentStatus;
    }

    public String getContentPurchaseStatus() {
        return contentPurchaseStatus;
    }

    public void setContentPurchaseStatus(String contentPurchaseStatus) {
        this.contentPurchaseStatus = contentPurchaseStatus;
    }

    public String getContentCompatibilityWarnings() {
        return contentCompatibilityWarnings;
    }

    public void setContentCompatibilityWarnings(String contentCompatibilityWarnings) {
        this.contentCompatibilityWarnings = contentCompatibilityWarnings;
    }

    public boolean isContentPermitted() {
        return isContentPermitted;
    }

    /**
     * The parameter shadows the field of the same name, so "this." is needed to reach the field.
     */
    public void setContentPermitted(boolean isContentPermitted) {
        this.isContentPermitted = isContentPermitted;
    }



}
