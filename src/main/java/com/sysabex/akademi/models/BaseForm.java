/*
 * An IdBasedEntity that adds one header string, readable but never set here.
 */
package com.sysabex.akademi.models;

public class BaseForm extends IdBasedEntity {

    private static final long serialVersionUID = 1L;
    private String header;

    public String getHeader() {
        return header;
    }
}
