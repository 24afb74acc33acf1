/*
 * Three plain constants, DUZENLE, VAZGEC and SIL, with no fields.
 */
package com.sysabex.akademi.enums;

public enum DuzenlemeAction {
    DUZENLE, VAZGEC, SIL
}
