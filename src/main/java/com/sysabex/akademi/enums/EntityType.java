/*
 * Four plain constants, NEWS, COURSE, PROGRAM and STATIC_PAGE, without fields.
 */
package com.sysabex.akademi.enums;

public enum EntityType {
    NEWS, COURSE, PROGRAM, STATIC_PAGE
}
