/*
 * IdBasedEntity carrying a segment's name, rank name, rank and number; only the name and number
 * are readable through getters.
 */
package com.sysabex.akademi.models;

public class Segment extends IdBasedEntity {

	private static final long serialVersionUID = 1L;

	private String segmentName;

	private String segmentRankName;

	private Long segmentRank;

	private Long segmentNumber;

	public String getSegmentName() {
		return segmentName;
	}

	public Long getSegmentNumber() {
		return segmentNumber;
	}

}
