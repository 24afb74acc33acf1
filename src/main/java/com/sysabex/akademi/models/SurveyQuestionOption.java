/*
 * Survey option known only by its inherited id; it adds no fields of its own.
 */
package com.sysabex.akademi.models;

public class SurveyQuestionOption extends IdBasedEntity {

    private static final long serialVersionUID = 1L;
}
