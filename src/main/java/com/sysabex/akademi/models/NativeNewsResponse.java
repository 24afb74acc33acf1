/*
 * Specializes NativeQueryResponse for a list of NativeNews with its own serialization version.
 */
package com.sysabex.akademi.models;

import java.util.ArrayList;

public class NativeNewsResponse extends NativeQueryResponse<ArrayList<NativeNews>> {

    private static final long serialVersionUID = -36883462613561912L;
}
