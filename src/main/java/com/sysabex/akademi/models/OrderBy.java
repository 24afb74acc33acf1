package com.sysabex.akademi.models;

import java.io.Serializable;

/**
 * A sort order offered to the user: the FilterObject sortField value and its caption.
 */
public class OrderBy implements Serializable {

    private static final long serialVersionUID = 1L;
    private String sortField;
    private String caption;

    public String getSortField() {
        return sortField;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
