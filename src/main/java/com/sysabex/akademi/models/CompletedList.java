/*
 * Serializable holder for two Page lists, completed contents and certificates. Here the first list
 * is only read and the second only written.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;
import java.util.ArrayList;

public class CompletedList implements Serializable {
	private static final long serialVersionUID = -4140425863488970195L;
	/**
	 * Has no initializer, so the getter returns null when the list was never assigned.
	 */
	private ArrayList<Page> completedContents;
	private ArrayList<Page> certificateList;

	public ArrayList<Page> getCompletedContents() {
		return completedContents;
	}
	public void setCertificateList(ArrayList<Page> certificateList) {
		this.certificateList = certificateList;
	}
}
