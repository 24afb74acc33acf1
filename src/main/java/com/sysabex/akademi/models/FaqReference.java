package com.sysabex.akademi.models;

import java.io.Serializable;

/**
 * One question (title) and its answer (description) of the FAQ; both HTML.
 */
public class FaqReference implements Serializable {

    private static final long serialVersionUID = 1L;
    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
