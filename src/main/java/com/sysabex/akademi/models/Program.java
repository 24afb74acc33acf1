/*
 * Program page that extends Page with a course list, a course id list, program sets and related
 * program summaries. Only the program set list has a setter.
 */
package com.sysabex.akademi.models;

import java.util.ArrayList;
import java.util.List;

public class Program extends Page {
	private static final long serialVersionUID = 1L;
	private List<Course> courseList;
	private List<CourseId> courseIdList;
	/**
	 * Declared as a concrete ArrayList, so setProgramSetList accepts no other List type.
	 */
	private ArrayList<NativeProgramSet> programSetList;
	private List<RelatedProgramSummary> relatedProgramIdList;

	public List<Course> getCourseList() {
		return courseList;
	}

	public List<CourseId> getCourseIdList() {
		return courseIdList;
	}

	public ArrayList<NativeProgramSet> getProgramSetList() {
		return programSetList;
	}

	public void setProgramSetList(ArrayList<NativeProgramSet> programSetList) {
		this.programSetList = programSetList;
	}
}
