/*
 * Serializable search-result model that keeps two separate Page lists, akademiPageList and
 * disSitePageList, together with total and displayed record counts and a suggestion string. Both
 * lists are stored and returned by reference, so changes made through a getter's result are seen
 * by every holder of this object.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;
import java.util.ArrayList;

public class PageListExtended implements Serializable {
    /**
     * Primitive int counts default to 0 and can be changed only through their setters.
     */
    private int totalRecords;
    private int totalDisplayRecords;
    /**
     * Returned exactly as stored, and null until it is set.
     */
    private String suggestion;
    private ArrayList<Page> akademiPageList;
    private ArrayList<Page> disSitePageList;

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    public void setTotalDisplayRecords(int totalDisplayRecords) {
        this.totalDisplayRecords = totalDisplayRecords;
    }

    public ArrayList<Page> getAkademiPageList() {
        return akademiPageList;
    }

    public void setAkademiPageList(ArrayList<Page> akademiPageList) {
        this.akademiPageList = akademiPageList;
    }

    public ArrayList<Page> getDisSitePageList() {
        return disSitePageList;
    }

    public void setDisSitePageList(ArrayList<Page> disSitePageList) {
        this.disSitePageList = disSitePageList;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }
}
