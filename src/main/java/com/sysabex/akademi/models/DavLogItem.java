/*
 * Serializable log record for one client event. It holds the client IP, OS, type, network, phone
 * model and app version. It also holds the log type and detail type, description, HTTP status and
 * error codes, channel, content entry, course and program ids, MSISDN and event time. It is filled
 * field by field through setters. Only id, description, courseId and programId can be read back
 * here. Public string constants supply fixed label values.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

public class DavLogItem implements Serializable {

	/**
	 * The constant named LOG holds the text "INFO", so a comparison against LOG matches "INFO",
	 * not "LOG".
	 */
	public static final String LOG = "INFO";

	public static final String ERROR = "ERROR";

	/**
	 * These labels are fixed and case-sensitive, so a comparison with equals needs this exact
	 * spelling.
	 */
	public static final String LOG_SERVICE = "Servis";

	public static final String LOG_IAP = "IAP";

	public static final String LOG_LOGIN = "Login";

	public static final String LOG_YOUTUBE = "Youtube";

	public static final String LOG_KALTURA = "Kaltura";

	public static final String LOG_STT = "STT";

	private Long id;
	private String clientIp;
	private String clientOs;
	private String clientType;
	private String logType;
	private String logDetailType;
	private String description;
	/**
	 * A String, so a numeric status such as 404 must be stored as "404".
	 */
	private String httpStatusCode;

	private String errorCode;
	private String channel;
	private String contentEntryId;

	private Long courseId;
	
	private Long programId;

	private String msisdn;
	
	private String phoneModel;
	
	private String clientNetwork;
	
	private String appVersion;
	
	/**
	 * Primitive long, so an event time never set reads 0, not null.
	 */
	private long clientEventTime;

	public Long getId() {

		return id;
	}

	public void setId(Long id) {

		this.id = id;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public void setClientOs(String clientOs) {
		this.clientOs = clientOs;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public void setLogType(String logType) {
		this.logType = logType;
	}

	public void setLogDetailType(String logDetailType) {
		this.logDetailType = logDetailType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setHttpStatusCode(String httpStatusCode) {
		this.httpStatusCode = httpStatusCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setContentEntryId(String contentEntryId) {
		this.contentEntryId = contentEntryId;
	}

	public Long getCourseId() {
		return courseId;
	}

	public void setCourseId(Long courseId) {
		this.courseId = courseId;
	}
	
	

	public Long getProgramId() {
		return programId;
	}

	public void setProgramId(Long programId) {
		this.programId = programId;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}
	
	public void setClientNetwork(String clientNetwork) {
		this.clientNetwork = clientNetwork;
	}
	
	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}
	
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	
	public void setClientEventTime(long clientEventTime) {
		this.clientEventTime = clientEventTime;
	}

}
