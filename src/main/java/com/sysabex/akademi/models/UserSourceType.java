/*
 * String constants for user source types; each value equals its own identifier, so comparisons are
 * plain string equality.
 */
package com.sysabex.akademi.models;

public class UserSourceType {

    public static final String SYSABEX = "SYSABEX";
    public static final String SOL = "SOL";
    public static final String NON_SYSABEX = "NON_SYSABEX";
    public static final String KKTCELL = "KKTCELL";
    public static final String SOL_SYSABEX = "SOL_SYSABEX";

}
