/*
 * Serializable summary of a club: id, name, image URL, usage flag, rank id, terms text and a
 * filter segment name. Only the id and the segment name have setters.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

public class ClubSummary implements Serializable {
	private static final long serialVersionUID = -6341635221265161507L;

	private Long clubId;
	private String clubName;
	private String imageUrl;
	/**
	 * Primitive, so it defaults to false.
	 */
	private boolean useClub;
	private Long rankId;
	private String terms;
	private String filterSegmentName;

	public Long getClubId() {
		return clubId;
	}

	public void setClubId(Long clubId) {
		this.clubId = clubId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public Long getRankId() {
		return rankId;
	}

	public String getTerms() {
		return terms;
	}

	public String getFilterSegmentName() {
		return filterSegmentName;
	}
	
	public void setFilterSegmentName(String filterSegmentName) {
		this.filterSegmentName = filterSegmentName;
	}
}
