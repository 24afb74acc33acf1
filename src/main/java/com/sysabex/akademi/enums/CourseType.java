/*
 * Enum of twelve constants; each stores a key made of "CourseType." plus its own name, set once by
 * the constructor and returned unchanged by getI18nKey. Ordinals follow the declaration order.
 */
package com.sysabex.akademi.enums;

public enum CourseType {
    LIVE_STREAM("CourseType.LIVE_STREAM"), VIDEO("CourseType.VIDEO"), ELEARNING("CourseType.ELEARNING"), ASSESSMENT("CourseType.ASSESSMENT"), EXTERNAL_SITE("CourseType.EXTERNAL_SITE"), QUIZ("CourseType.QUIZ"), HTML("CourseType.HTML"), AUDIO("CourseType.AUDIO"), POWERPOINT("CourseType.POWERPOINT"), PDF("CourseType.PDF"), IN_CLASS("CourseType.IN_CLASS"), SURVEY("CourseType.SURVEY");

    private final String i18nKey;

    CourseType(String i18nKey) {
        this.i18nKey = i18nKey;
    }

    /**
     * Türkçe olarak gösterilecek anahtar karşılığı
     */
    public String getI18nKey() {
        return i18nKey;
    }
}
