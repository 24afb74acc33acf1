package com.sysabex.akademi.models;

import java.io.Serializable;

/**
 * One page image of a PDF or PowerPoint course.
 */
public class FileContentImageList implements Serializable {

    private static final long serialVersionUID = 1L;
    private String url;

    public String getUrl() {
        return url;
    }
}
