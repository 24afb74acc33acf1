/*
 * Holds a quiz attempt's correct count, total count and completion percentage with no setters. The
 * primitive countCorrect defaults to 0, while the boxed fields can be null.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

public class QuizAttemtResult implements Serializable {

	private static final long serialVersionUID = 8790027631929922797L;

	private Double completePercentage;

	private int countCorrect;

	private Long countTotal;

	public Double getCompletePercentage() {
		return completePercentage;
	}

	public int getCountCorrect() {
		return countCorrect;
	}

	public Long getCountTotal() {
		return countTotal;
	}

}
