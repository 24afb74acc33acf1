/*
 * Extends LocaledData with a file name and a nullable defaultImage flag, and declares no
 * accessors.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

public class Image extends LocaledData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fileName;
    private Boolean defaultImage;

}
