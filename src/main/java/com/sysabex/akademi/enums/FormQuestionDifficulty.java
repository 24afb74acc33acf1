/*
 * Five levels declared from VERY_EASY up to VERY_HARD, so ordinal order matches difficulty.
 */
package com.sysabex.akademi.enums;

public enum FormQuestionDifficulty {
    VERY_EASY, EASY, MEDIUM, HARD, VERY_HARD
}
