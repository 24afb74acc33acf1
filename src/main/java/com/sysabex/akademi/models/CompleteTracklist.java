package com.sysabex.akademi.models;

/**
 * The user's watch list (takip listesi) as a page list.
 */
public class CompleteTracklist extends PageList {

    private static final long serialVersionUID = 1L;
}
