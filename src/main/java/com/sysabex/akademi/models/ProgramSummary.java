package com.sysabex.akademi.models;

/**
 * Summary of a related program.
 */
public class ProgramSummary extends PageSummary {

    private static final long serialVersionUID = 1L;
}
