/*
 * Gives a list of Page objects its own class name, so AppointedListResponse can declare it as its
 * payload type.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;
import java.util.ArrayList;

public class AppointedList extends ArrayList<Page> implements Serializable {
	private static final long serialVersionUID = 8988994807458121489L;
	
}
