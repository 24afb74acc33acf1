/*
 * Holds content listing and search criteria: category, club and entity-type lists, a start
 * position and an offset, a sort field, a search query, nullable Boolean flags and five
 * course-scope booleans. The two copy methods pull criteria from another filter into this one and
 * keep this object's own list instances. The three clear methods reset different subsets and swap
 * in new lists. List getters return the live lists, so callers can change the filter through them,
 * but a list taken before a clear call is no longer the filter's list afterward.
 */
package com.sysabex.akademi.models;

import com.sysabex.akademi.enums.EntityType;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterObject implements Serializable {

    private static final long serialVersionUID = -4198036342838152437L;

    /**
     * Lists start empty rather than null because the copy methods call clear and addAll on them
     * directly; after setCategoryIdList(null), those calls throw NullPointerException.
     */
    private ArrayList<Long> categoryIdList = new ArrayList<>();
    private ArrayList<Long> clubIdList = new ArrayList<>();
    /**
     * Starts at 15, but every clear method sets it to 1000, so a reset filter does not return to
     * this value.
     */
    private Integer offset = 15;
    private Integer start = 0;
    private ArrayList<EntityType> entityTypes = new ArrayList<>();
    private String sortField;
    /**
     * The boxed flags from here on use null as a third state meaning not set, separate from false.
     */
    private Boolean newOnly;
    private Boolean filterByUser;
    private Boolean filterByForYou;

    // sadece tam icerikleri getir
    private Boolean completeContent;
    // sadece ilgili icerikleri getir
    private Boolean relatedOnly;
    private String relatedContent;
    private String searchQuery;
    private Boolean purchasableContentOnly;
    private Boolean freeContentOnly;
    /**
     * Primitive, default false; the copy methods leave these five flags unchanged, and of the
     * clear methods only clearFilter resets them.
     */
    private boolean searchInCompletedCourses = false;
    private boolean searchInNotCompletedCourses = false;
    private boolean searchInPurchasedCourses = false;
    private boolean searchInTrackListCourses = false;
    private boolean searchInAppointedCourses = false;
    private Boolean hearingImpairedAccessible;
    /**
     * Makes this filter match another except for categories and the five searchIn flags. Club and
     * entity lists are refilled in place, so references to them held elsewhere see the new
     * contents. Passing this filter itself empties its club and entity lists, because each is
     * cleared before being refilled from itself. A null filter throws NullPointerException after
     * the category and club lists are already cleared.
     */
    public void copyFromExceptCategoryList(FilterObject filter) {
        // Emptied and not refilled here; copyFromIncludingCategoryList refills it afterward.
        this.categoryIdList.clear();
        this.clubIdList.clear();
        this.clubIdList.addAll(filter.getClubIdList());
        this.entityTypes.clear();
        this.entityTypes.addAll(filter.getEntityTypes());
        this.offset = filter.getOffset();
        this.sortField = filter.getSortField();
        this.start = filter.getStart();
        this.newOnly = filter.getNewOnly();
        this.filterByUser = filter.getFilterByUser();
        this.filterByForYou = filter.getFilterByForYou();
        this.completeContent = filter.getCompleteContent();
        this.relatedOnly = filter.getRelatedOnly();
        this.relatedContent = filter.getRelatedContent();
        this.searchQuery = filter.getSearchQuery();
        this.purchasableContentOnly = filter.getPurchasableContentOnly();
        this.freeContentOnly = filter.getFreeContentOnly();
        this.hearingImpairedAccessible = filter.getHearingImpairedAccessible();
    }

    /**
     * Runs the other copy first, which empties categoryIdList, then appends the source's ids: with
     * this holding [1, 2] and the source [3], the result is [3], not [1, 2, 3].
     */
    public void copyFromIncludingCategoryList(FilterObject filter) {
        copyFromExceptCategoryList(filter);
        this.categoryIdList.addAll(filter.getCategoryIdList());

    }

    public ArrayList<Long> getCategoryIdList() {
        return this.categoryIdList;
    }

    /**
     * Replaces the list reference, so later copy calls clear and refill the caller's own list
     * object.
     */
    public void setCategoryIdList(ArrayList<Long> categoryIdList) {
        this.categoryIdList = categoryIdList;

    }

    public ArrayList<Long> getClubIdList() {
        return this.clubIdList;
    }

    private Integer getOffset() {
        return this.offset;
    }

    public void setOffset(
            Integer offset) {
        this.offset = offset;

    }

    public String getSortField() {
        return this.sortField;
    }

    public void setSortField(
            String sortField) {
        this.sortField = sortField;

    }

    public Integer getStart() {
        return this.start;
    }

    public void setStart(
            Integer start) {
        this.start = start;
    }

    private Boolean getNewOnly() {
        return this.newOnly;
    }

    public ArrayList<EntityType> getEntityTypes() {
        return this.entityTypes;
    }

    private Boolean getFilterByUser() {
        return this.filterByUser;
    }

    private Boolean getFilterByForYou() {
        return this.filterByForYou;
    }

    private Boolean getCompleteContent() {
        return this.completeContent;
    }

    private Boolean getRelatedOnly() {
        return this.relatedOnly;
    }

    private String getRelatedContent() {
        return this.relatedContent;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public Boolean getPurchasableContentOnly() {
        return purchasableContentOnly;
    }

    public void setPurchasableContentOnly(Boolean purchasableContentOnly) {
        this.purchasableContentOnly = purchasableContentOnly;
    }

    public boolean isSearchInCompletedCourses() {
        return searchInCompletedCourses;
    }

    public void setSearchInCompletedCourses(boolean searchInCompletedCourses) {
        this.searchInCompletedCourses = searchInCompletedCourses;
    }

    public boolean isSearchInNotCompletedCourses() {
        return searchInNotCompletedCourses;
    }

    public void setSearchInNotCompletedCourses(boolean searchInNotCompletedCourses) {
        this.searchInNotCompletedCourses = searchInNotCompletedCourses;
    }

    public boolean isSearchInPurchasedCourses() {
        return searchInPurchasedCourses;
    }

    public void setSearchInPurchasedCourses(boolean searchInPurchasedCourses) {
        this.searchInPurchasedCourses = searchInPurchasedCourses;
    }

    public boolean isSearchInTrackListCourses() {
        return searchInTrackListCourses;
    }

    public void setSearchInTrackListCourses(boolean searchInTrackListCourses) {
        this.searchInTrackListCourses = searchInTrackListCourses;
    }

    public void setSearchInAppointedCourses(boolean searchInAppointedCourses) {
        this.searchInAppointedCourses = searchInAppointedCourses;
    }

    public Boolean getFreeContentOnly() {
        return freeContentOnly;
    }

    public void setFreeContentOnly(Boolean freeContentOnly) {
        this.freeContentOnly = freeContentOnly;
    }

    /**
     * Leaves the sort field, search query, newOnly, filterByUser, filterByForYou, completeContent,
     * relatedOnly and relatedContent as they are; everything else is reset.
     */
    public void clearFilter() {
        this.categoryIdList = new ArrayList<>();
        this.entityTypes = new ArrayList<>();
        this.clubIdList = new ArrayList<>();
        this.purchasableContentOnly = null;
        this.freeContentOnly = null;
        // Reset to false rather than null, so a cleared filter differs from a new one, where this
        // field is null.
        this.hearingImpairedAccessible=false;
        this.start = 0;
        this.offset = 1000;
        this.searchInCompletedCourses = false;
        this.searchInNotCompletedCourses = false;
        this.searchInPurchasedCourses = false;
        this.searchInTrackListCourses = false;
        this.searchInAppointedCourses = false;
    }

    /**
     * Performs the same reset as clearFilter, except that the five searchIn flags keep their
     * values.
     */
    public void clearEgitimFilter() {
        this.categoryIdList = new ArrayList<>();
        this.entityTypes = new ArrayList<>();
        this.clubIdList = new ArrayList<>();
        this.purchasableContentOnly = null;
        this.freeContentOnly = null;
        this.hearingImpairedAccessible=false;
        this.start = 0;
        this.offset = 1000;
    }

    /**
     * Touches only sorting and paging; the window goes back to start 0 with offset 1000.
     */
    public void clearSort() {
        this.sortField = null;
        this.start = 0;
        this.offset = 1000;
    }

    public Boolean getHearingImpairedAccessible() {
        return hearingImpairedAccessible;
    }

    public void setHearingImpairedAccessible(Boolean hearingImpairedAccessible) {
        this.hearingImpairedAccessible = hearingImpairedAccessible;
    }
}
