/*
 * HashMap from Long ids to CourseStatus values under its own class name, Serializable with a fixed
 * serialVersionUID.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Keys are Long, so get(5) boxes to an Integer and finds nothing; use get(5L).
 */
public class CourseStatusMap extends HashMap<Long, CourseStatus> implements Serializable{

	private static final long serialVersionUID = -6650102840640176049L;
	
}
