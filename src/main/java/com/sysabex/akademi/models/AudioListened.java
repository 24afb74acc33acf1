/*
 * Serializable record of a content-completion flag and a map from Long keys to strings; only the
 * flag is exposed.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;
import java.util.HashMap;

public class AudioListened implements Serializable{
	private static final long serialVersionUID = -4825289383497494782L;
	
	/**
	 * Primitive, so it reads false whenever no value has been set.
	 */
	private boolean isContentCompleted;
	private HashMap<Long, String> preconditionedCoursesMap;
	
	public boolean isContentCompleted() {
		return isContentCompleted;
	}
}
