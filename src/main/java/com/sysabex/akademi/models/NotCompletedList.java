/*
 * Serializable wrapper around a list of Page objects for contents that are not yet completed.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;
import java.util.ArrayList;

public class NotCompletedList implements Serializable {

    private static final long serialVersionUID = -4140425863488970195L;
    private ArrayList<Page> notCompletedContents;

    /**
     * Returns the stored list itself, which is null unless something has assigned the field.
     */
    public ArrayList<Page> getNotCompletedContents() {
        return notCompletedContents;
    }

}
