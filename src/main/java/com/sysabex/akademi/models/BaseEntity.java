package com.sysabex.akademi.models;

/**
 * Base of pages and page prices. The status is declared where it is read (PagePrice), since Gson
 * refuses a field name declared both here and in a subclass.
 */
public class BaseEntity extends IdBasedEntity {

    private static final long serialVersionUID = 1L;
}
