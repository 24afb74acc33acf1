/*
 * Two constants, each storing a key of "QuestionType." plus its own name, returned by getI18nKey.
 */
package com.sysabex.akademi.enums;

public enum QuestionType {
    FORM_MULTI_OPTION_SELECTABLE("QuestionType.FORM_MULTI_OPTION_SELECTABLE"), SINGLE_OPTION_SELECTABLE("QuestionType.SINGLE_OPTION_SELECTABLE");

    private final String i18nKey;

    QuestionType(String i18nKey) {
        this.i18nKey = i18nKey;
    }

    public String getI18nKey() {
        return i18nKey;
    }
}
