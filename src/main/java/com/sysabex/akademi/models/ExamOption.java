/*
 * One answer option of an exam question, made of an inherited id and its text.
 */
package com.sysabex.akademi.models;

public class ExamOption extends IdBasedEntity {

    private static final long serialVersionUID = 1L;
    private String text;

    public String getText() {
        return text;
    }
}
