/*
 * Serializable holder of one title string, read through the lower-case accessor gettitle.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

public class CertificateTemplate implements Serializable {

    private static final long serialVersionUID = 1L;
    private String title;

    public String gettitle() {
        return title;
    }
}
