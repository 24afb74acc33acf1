package com.sysabex.akademi.models;

/**
 * A course of a program and whether it is open to everyone inside the program.
 */
public class CourseId extends IdBasedEntity {

    private static final long serialVersionUID = 1L;
    private Boolean publicInProgram;

    public Boolean getPublicInProgram() {
        return publicInProgram;
    }
}
