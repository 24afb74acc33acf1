/*
 * Serializable holder for a single query string with a read-only getter.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

public class DavlogIp implements Serializable {
	private String query;

	public String getQuery() {
		return query;
	}
}
