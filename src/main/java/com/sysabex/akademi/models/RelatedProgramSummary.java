/*
 * Links a ProgramSummary to a program id and a relation rate. Only programId has a setter, so the
 * other fields come from deserialization or reflection.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

public class RelatedProgramSummary implements Serializable {

	private static final long serialVersionUID = 808731408678865664L;

	private ProgramSummary programSummary;
	private Long programId;
	private Long relationRate;

	public ProgramSummary getProgramSummary() {
		return programSummary;
	}

	public Long getProgramId() {
		return programId;
	}

	public void setProgramId(Long programId) {
		this.programId = programId;
	}

}
