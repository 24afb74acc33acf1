/*
 * Read-only description of a document: a display name, a file name and a url. There are no
 * setters, so the fields are filled only by reflection.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

/**
 * A document attached to a content.
 */
public class Document implements Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    private String fileName;
    private String url;

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }
}
