/*
 * One session of a planned training: an id and four strings, with the start date and time already
 * formatted as text.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

/**
 * One session of a planned training.
 */
public class Seance implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * A primitive long, so a missing id reads as 0 rather than null.
     */
    private long id;
    private String name;
    private String startDateAndTimeFormatted;
    private String location;
    private String educator;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStartDateAndTimeFormatted() {
        return startDateAndTimeFormatted;
    }

    public String getLocation() {
        return location;
    }

    public String getEducator() {
        return educator;
    }
}
