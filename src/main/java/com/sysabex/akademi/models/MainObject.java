/*
 * Bundles in one Serializable object banners, popular, updated, segment, purchased and appointed
 * pages, categories, FAQ references, club summaries, id lists for clubs, segments and registered
 * pages, a page-manager JSON tree, a purchasable count and a show-banner flag. Each getter returns
 * the stored reference and each setter replaces it, with no copying or checks. As a result, every
 * list is null until it is set, and edits made through a getter change this instance.
 */
package com.sysabex.akademi.models;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

public class MainObject implements Serializable {

    /**
     * Stream version for serialization; changing it stops earlier serialized instances from being
     * read back.
     */
    private static final long serialVersionUID = 8048606608730511237L;

    /**
     * Holds boxed Long ids, so elements can be null, and comparisons should use equals rather than
     * ==.
     */
    private ArrayList<Long> registeredPageIdList;
    /**
     * Kept as an untyped Gson JsonObject tree, so callers read its keys directly rather than
     * through typed fields.
     */
    private JsonObject pageManager;
    private ArrayList<Banner> nativeBanners;
    private ArrayList<Page> popularContents;
    private ArrayList<Category> categoryList;
    private ArrayList<Page> updatedContents;
    private ArrayList<Category> categoryListAll;
    private ArrayList<FaqReference> faqList;
    private ArrayList<ClubSummary> filteredClubList;
    private ArrayList<Long> userClubIdList;
    /**
     * Two separate lists; nothing here keeps viewablePurchasedList a subset of purchasedList or in
     * step with it.
     */
    private ArrayList<Page> purchasedList;
    private ArrayList<Page> viewablePurchasedList;
    private ArrayList<Page> appointedList;
    /**
     * Segment entries use the ClubSummary type, the same type as filteredClubList.
     */
    private ArrayList<ClubSummary> segmentWithContent;

    // satin alinabilir sayisi
    private int purchasableCount;
    private ArrayList<Page> segmentContents;

    /**
     * Boxed ids like userClubIdList; both lists stay null until their setters run.
     */
    private ArrayList<Long> userSegmentIdList;

    /**
     * Primitive, so it reads false until setShowBanner(true) is called.
     */
    private boolean showBanner;

    /**
     * The lowercase p breaks the usual getter naming, but JavaBeans introspection still derives
     * the property name pageManager from it.
     */
    public JsonObject getpageManager() {
        return pageManager;
    }

    public void setpageManager(JsonObject pageManager) {
        this.pageManager = pageManager;
    }

    public ArrayList<Long> getRegisteredPageIdList() {
        return registeredPageIdList;
    }

    public void setRegisteredPageIdList(ArrayList<Long> registeredPageIdList) {
        this.registeredPageIdList = registeredPageIdList;
    }

    public boolean isShowBanner() {
        return showBanner;
    }

    public void setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
    }

    public ArrayList<Banner> getNativeBanners() {
        return this.nativeBanners;
    }

    public void setNativeBanners(ArrayList<Banner> nativeBanners) {
        this.nativeBanners = nativeBanners;
    }

    public ArrayList<Page> getSegmentContents() {
        return segmentContents;
    }

    public void setSegmentContents(ArrayList<Page> segmentContents) {
        this.segmentContents = segmentContents;
    }

    public ArrayList<Page> getPopularContents() {
        return popularContents;
    }

    public void setPopularContents(ArrayList<Page> popularContents) {
        this.popularContents = popularContents;
    }

    public ArrayList<Page> getUpdatedContents() {
        return updatedContents;
    }

    public void setUpdatedContents(ArrayList<Page> updatedContents) {
        this.updatedContents = updatedContents;
    }

    public ArrayList<Category> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(ArrayList<Category> categoryList) {
        this.categoryList = categoryList;
    }

    public ArrayList<Category> getCategoryListAll() {
        return categoryListAll;
    }

    public void setCategoryListAll(ArrayList<Category> categoryListAll) {
        this.categoryListAll = categoryListAll;
    }

    public ArrayList<FaqReference> getFaqList() {
        return faqList;
    }

    public void setFaqList(ArrayList<FaqReference> faqList) {
        this.faqList = faqList;
    }

    public ArrayList<ClubSummary> getFilteredClubList() {
        return filteredClubList;
    }

    public void setFilteredClubList(ArrayList<ClubSummary> filteredClubList) {
        this.filteredClubList = filteredClubList;
    }

    public ArrayList<Long> getUserClubIdList() {
        return userClubIdList;
    }

    public void setUserClubIdList(ArrayList<Long> userClubIdList) {
        this.userClubIdList = userClubIdList;
    }

    public ArrayList<Page> getPurchasedList() {
        return purchasedList;
    }

    public void setPurchasedList(ArrayList<Page> purchasedList) {
        this.purchasedList = purchasedList;
    }

    public ArrayList<Page> getViewablePurchasedList() {
        return viewablePurchasedList;
    }

    public void setViewablePurchasedList(ArrayList<Page> viewablePurchasedList) {
        this.viewablePurchasedList = viewablePurchasedList;
    }

    /**
     * Primitive int, so it is 0 until set, which cannot be told apart from a real count of zero.
     */
    public int getPurchasableCount() {
        return purchasableCount;
    }

    public void setPurchasableCount(int purchasableCount) {
        this.purchasableCount = purchasableCount;
    }

    public ArrayList<Page> getAppointedList() {
        return appointedList;
    }

    public void setAppointedList(ArrayList<Page> appointedList) {
        this.appointedList = appointedList;
    }

    public ArrayList<Long> getUserSegmentIdList() {
        return userSegmentIdList;
    }

    public void setUserSegmentIdList(ArrayList<Long> userSegmentIdList) {
        this.userSegmentIdList = userSegmentIdList;
    }

    public ArrayList<ClubSummary> getSegmentWithContent() {
        return segmentWithContent;
    }

    public void setSegmentWithContent(ArrayList<ClubSummary> segmentWithContent) {
        this.segmentWithContent = segmentWithContent;
    }
}
