/*
 * Holds one string field, NATIVE, behind a read-only getter; it is Serializable with a fixed
 * serialVersionUID.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

public class AdditionalInfoMap implements Serializable{
	private String NATIVE;
	private static final long serialVersionUID = 1492040120272765930L;
	
	public String getNATIVE() {
		return NATIVE;
	}	
}
