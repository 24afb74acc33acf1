package com.sysabex.akademi.models;

/**
 * The purchased contents as a page list: {"pageList": [...]}.
 */
public class PurchasedList extends PageList {

    private static final long serialVersionUID = 1L;
}
