/*
 * Holds a survey's question list, whether empty answers are allowed, and extra info text, with
 * getters only.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;
import java.util.List;

public class SurveyForm implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<SurveyFormQuestion> formQuestions;

	private boolean allowEmpty;

	private String additionalInfo;

	public List<SurveyFormQuestion> getFormQuestions() {
		return formQuestions;
	}

	public boolean isAllowEmpty() {
		return allowEmpty;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}

	@Override
	public String toString() {
		return "SurveyForm [formQuestions=" + formQuestions.toString() + ", allowEmpty="
				+ isAllowEmpty() + "]";
	}
}
