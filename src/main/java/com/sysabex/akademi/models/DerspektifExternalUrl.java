/*
 * Serializable holder for one external URL string, discUrl, read through its getter.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

public class DerspektifExternalUrl implements Serializable {
	private static final long serialVersionUID = 769870121947554244L;
	private String discUrl;

	public String getDiscUrl() {
		return discUrl;
	}
}
