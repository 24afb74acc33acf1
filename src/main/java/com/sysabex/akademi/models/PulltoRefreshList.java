/*
 * Pairs an appointed page list and a purchased page list in one serializable result. Both lists
 * are stored and returned by reference, so a caller's later changes to a list show through this
 * object.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;
import java.util.ArrayList;

public class PulltoRefreshList implements Serializable {

	private static final long serialVersionUID = -8627909250991623486L;

	private ArrayList<Page> appointedList;

	private ArrayList<Page> purchasedList;

	public ArrayList<Page> getAppointedList() {
		return appointedList;
	}

	public void setAppointedList(ArrayList<Page> appointedList) {
		this.appointedList = appointedList;
	}

	public ArrayList<Page> getPurchasedList() {
		return purchasedList;
	}

	public void setPurchasedList(ArrayList<Page> purchasedList) {
		this.purchasedList = purchasedList;
	}

}
