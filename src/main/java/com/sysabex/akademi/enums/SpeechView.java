/*
 * Three plain constants, LISTEN, RESULT and RESULT_NOT_FOUND, without fields.
 */
package com.sysabex.akademi.enums;

public enum SpeechView {
    LISTEN, RESULT, RESULT_NOT_FOUND
}
