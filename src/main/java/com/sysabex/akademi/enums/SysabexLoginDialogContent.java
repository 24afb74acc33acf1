/*
 * Three plain constants, DEFAULT, WATCH_LIST and EXTERNAL_SITE, with no fields.
 */
package com.sysabex.akademi.enums;

public enum SysabexLoginDialogContent {
    DEFAULT,
    WATCH_LIST,
    EXTERNAL_SITE
}
