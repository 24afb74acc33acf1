package com.sysabex.akademi.models;

/**
 * The "organisation" object of a planned training; the same object as Organisation.
 */
public class Corporation extends Organisation {

    private static final long serialVersionUID = 1L;
}
