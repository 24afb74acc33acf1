package com.sysabex.akademi.models;

import java.io.Serializable;

/**
 * An image address without a scheme, e.g. "//host/path"; callers prepend "http:".
 */
public class LocaledData implements Serializable {

    private static final long serialVersionUID = 1L;
    private String url;

    public String getUrl() {
        return url;
    }
}
