/*
 * Carries one content item's detail state in a single Serializable object: the current course, an
 * ordered list of related pages, Kaltura session keys, purchase and trial status, quiz answers, a
 * survey page and compatibility warnings. Each accessor only reads or assigns its field, with no
 * checks. Getters return the stored references, so changing a list or object taken from a getter
 * changes this instance too. EgitimOnlyResponse uses this class as the payload type of a
 * NativeQueryResponse.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;
import java.util.ArrayList;

public class EgitimOnly implements Serializable {

    /**
     * Fixed stream version; changing it makes instances serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 6465978242788591615L;
    /**
     * Primitive, so it reads 0 until setInterval is called; nothing here says what unit it counts
     * in.
     */
    private int interval;
    /**
     * Keeps whatever order the setter was given; nothing here sorts it, and a null list stays
     * null.
     */
    private ArrayList<Page> orderedRelatedContent;

    private Course currentCourse;

    private String urlForSocialSharing;

    // kaltura icin kullanilan alanlar
    private String KALTURA_SESSION_KEY;
    private String KALTURA_PREVIEW_SESSION_KEY;

    private String KALTURA_HEARING_IMPAIRED_SESSION_KEY;

    private boolean isContentMustBePurchased;

    /**
     * Boxed, so null (never set) is distinct from 0 remaining uses; unboxing it while null throws
     * NullPointerException.
     */
    private Long contentRemainingTrialUsage;
    private String contentPurchaseStatus;
    /**
     * Has three states: null when unset, true or false otherwise, so callers must check for null
     * before using it as a condition.
     */
    private Boolean contentTrialRegistered;
    private CourseStatus contentStatus;

    private QuizAnswers quizAnswers;

    private String HtmlContent;

    private Page surveyRelatedPage;

    public String getUrlForSocialSharing() {
        return urlForSocialSharing;
    }

    public void setUrlForSocialSharing(String urlForSocialSharing) {
        this.urlForSocialSharing = urlForSocialSharing;
    }

    private String contentCompatibilityWarnings;

    /**
     * Primitive, so a new instance reads as not permitted until setContentPermitted(true) is
     * called.
     */
    private boolean isContentPermitted;

    public Course getCurrentCourse() {
        return currentCourse;
    }

    public void setCurrentCourse(Course currentCourse) {
        this.currentCourse = currentCourse;
    }

    public ArrayList<Page> getOrderedRelatedContent() {
        return orderedRelatedContent;
    }

    public void setOrderedRelatedContent(ArrayList<Page> orderedRelatedContent) {
        this.orderedRelatedContent = orderedRelatedContent;
    }

    public String getKALTURA_SESSION_KEY() {
        return KALTURA_SESSION_KEY;
    }

    public void setKALTURA_SESSION_KEY(String KALTURA_SESSION_KEY) {
        this.KALTURA_SESSION_KEY = KALTURA_SESSION_KEY;
    }

    public String getKALTURA_HEARING_IMPAIRED_SESSION_KEY() {
        return KALTURA_HEARING_IMPAIRED_SESSION_KEY;
    }

    public void setKALTURA_HEARING_IMPAIRED_SESSION_KEY(String KALTURA_HEARING_IMPAIRED_SESSION_KEY) {
        this.KALTURA_HEARING_IMPAIRED_SESSION_KEY = KALTURA_HEARING_IMPAIRED_SESSION_KEY;
    }

    public String getContentPurchaseStatus() {
        return contentPurchaseStatus;
    }

    public void setContentPurchaseStatus(String contentPurchaseStatus) {
        this.contentPurchaseStatus = contentPurchaseStatus;
    }

    public Long getContentRemainingTrialUsage() {
        return contentRemainingTrialUsage;
    }

    public void setContentRemainingTrialUsage(Long contentRemainingTrialUsage) {
        this.contentRemainingTrialUsage = contentRemainingTrialUsage;
    }

    public Boolean getContentTrialRegistered() {
        return contentTrialRegistered;
    }

    public void setContentTrialRegistered(Boolean contentTrialRegistered) {
        this.contentTrialRegistered = contentTrialRegistered;
    }

    public void setKALTURA_PREVIEW_SESSION_KEY(String KALTURA_PREVIEW_SESSION_KEY) {
        this.KALTURA_PREVIEW_SESSION_KEY = KALTURA_PREVIEW_SESSION_KEY;
    }

    public QuizAnswers getQuizAnswers() {
        return quizAnswers;
    }

    public void setQuizAnswers(QuizAnswers quizAnswers) {
        this.quizAnswers = quizAnswers;
    }


    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }


    public CourseStatus getContentStatus() {
        return contentStatus;
    }

    public void setContentStatus(CourseStatus contentStatus) {
        this.contentStatus = contentStatus;
    }

    public Page getSurveyRelatedPage() {
        return surveyRelatedPage;
    }

    public void setSurveyRelatedPage(Page surveyRelatedPage) {
        this.surveyRelatedPage = surveyRelatedPage;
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
     * JavaBeans introspection pairs this setter with isContentPermitted as a single property named
     * contentPermitted.
     */
    public void setContentPermitted(boolean contentPermitted) {
        isContentPermitted = contentPermitted;
    }
}
