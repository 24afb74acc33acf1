/*
 * Holds a boolean operation outcome, read through isOperationResult, and a map from Long keys to
 * String values.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;
import java.util.HashMap;

public class ProgramVideoWatch implements Serializable {

    private static final long serialVersionUID = -4761851515144589203L;

    private boolean operationResult;

    private HashMap<Long, String> preconditionedCoursesMap;

    public boolean isOperationResult() {
        return operationResult;
    }
}
