/*
 * Collects one answer through setters: the attendee, attempt and question ids and the chosen
 * option ids. The only way to read the values back is toString.
 */
package com.sysabex.akademi.models;

import java.util.List;

public class AnswerInput {
	private Long trainingAttendeId;
	private Long attemptId;
	private Long questionId;
	private List<Long> optionList;
	
	public void setQuestionId(Long questionId) {
		this.questionId = questionId;
	}
	
	public void setOptionList(List<Long> optionList) {
		this.optionList = optionList;
	}
	
	public void setTrainingAttendeId(Long trainingAttendeId) {
		this.trainingAttendeId = trainingAttendeId;
	}
	
	public void setAttemptId(Long attemptId) {
		this.attemptId = attemptId;
	}

	@Override
	public String toString() {
		// Joins the four fields in declaration order, and any field never set prints as null. For
		// example, questionId 7 with options [3, 5] gives "AnswerInput [trainingAttendeId=null,
		// attemptId=null, questionId=7, optionList=[3, 5]]".
		return "AnswerInput [trainingAttendeId=" + trainingAttendeId
				+ ", attemptId=" + attemptId + ", questionId=" + questionId
				+ ", optionList=" + optionList + "]";
	}
}
