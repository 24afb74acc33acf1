/*
 * Response type whose payload is an AudioListened record.
 */
package com.sysabex.akademi.models;

public class AudioListenedResponse extends NativeQueryResponse<AudioListened> {
	private static final long serialVersionUID = 4080525335150065542L;
}
