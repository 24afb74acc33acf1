package com.sysabex.akademi.models;

/**
 * Progress of one attendee on a program, with the status of each of its courses.
 */
public class ProgramStatus extends StatusListForPage {

    private static final long serialVersionUID = 1L;
}
