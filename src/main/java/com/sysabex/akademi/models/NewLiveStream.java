/*
 * Serializable holder for live stream settings: a pre-stream video id and type, a streaming
 * status, a stream video code and a stream URL, of which only the first four have getters.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

public class NewLiveStream implements Serializable {

    private static final long serialVersionUID = -7623829103845202035L;
    /**
     * With no setters declared, these fields cannot be assigned through this class's methods and
     * stay null until they are written some other way.
     */
    private String beforeStreamingVideoId;
    private String beforeStreamingVideoType;
    private String liveStreamingStatus;
    private String liveStreamVideoCode;
    private String streamUrl;

    public String getBeforeStreamingVideoId() {
        return beforeStreamingVideoId;
    }

    public String getBeforeStreamingVideoType() {
        return beforeStreamingVideoType;
    }

    public String getLiveStreamingStatus() {
        return liveStreamingStatus;
    }

    public String getLiveStreamVideoCode() {
        return liveStreamVideoCode;
    }

}
