/*
 * Binds the generic NativeQueryResponse to a payload of ArrayList<LogItem<Boolean>>, giving that
 * response shape its own class name.
 */
package com.sysabex.akademi.models;

import java.util.ArrayList;

public class AddDeleteTracklistResponse extends NativeQueryResponse<ArrayList<LogItem<Boolean>>> {
    private static final long serialVersionUID = -7001230609536297740L;
}
