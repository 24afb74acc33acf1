/*
 * One page of paged results: the totals, an optional suggestion and the list of Page entries. The
 * totals and the suggestion can be written but not read here, so pageList is the only field
 * callers can get back.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of a paged page list.
 */
public class PageList implements Serializable {

    private static final long serialVersionUID = 1L;
    private int totalRecords;
    private int totalDisplayRecords;
    private String suggestion;
    /**
     * Null until it is set or filled; iterating over it without a null check throws a
     * NullPointerException.
     */
    private ArrayList<Page> pageList;

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    public void setTotalDisplayRecords(int totalDisplayRecords) {
        this.totalDisplayRecords = totalDisplayRecords;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public ArrayList<Page> getPageList() {
        return pageList;
    }

    public void setPageList(ArrayList<Page> pageList) {
        this.pageList = pageList;
    }
}
