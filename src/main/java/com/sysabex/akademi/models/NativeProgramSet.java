package com.sysabex.akademi.models;

import java.util.List;

/**
 * A group of courses in a program. Without an id it stands for a single course.
 */
public class NativeProgramSet extends IdBasedEntity {

    private static final long serialVersionUID = 1L;
    private String name;
    private List<Long> courseIdList;

    public String getName() {
        return name;
    }

    public List<Long> getCourseIdList() {
        return courseIdList;
    }
}
