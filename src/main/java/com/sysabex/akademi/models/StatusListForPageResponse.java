/*
 * Concrete NativeQueryResponse subclass whose payload type is StatusListForPage.
 */
package com.sysabex.akademi.models;

public class StatusListForPageResponse extends NativeQueryResponse<StatusListForPage> {

	private static final long serialVersionUID = -6423392303042740488L;

}
