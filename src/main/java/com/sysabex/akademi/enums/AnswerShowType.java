/*
 * Enum of three constants, each holding a key string that is "AnswerShowType." followed by its own
 * name, read back through getI18nKey.
 */
package com.sysabex.akademi.enums;

public enum AnswerShowType {
    SHOW_AT_THE_END_QUIZ("AnswerShowType.SHOW_AT_THE_END_QUIZ"), SHOW_AT_THE_END_QUESTION("AnswerShowType.SHOW_AT_THE_END_QUESTION"), NO_SHOW("AnswerShowType.NO_SHOW");

    private final String i18nKey;

    AnswerShowType(String i18nKey) {
        this.i18nKey = i18nKey;
    }

    /**
     * Türkçe olarak gösterilecek anahtar karşılığı
     */
    public String getI18nKey() {
        return i18nKey;
    }
}
