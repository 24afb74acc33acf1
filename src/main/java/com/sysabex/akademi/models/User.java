/*
 * Serializable user profile holding a session token and session id, an account id, contact
 * details, a full name, a source type and a profile image. The image is kept both as an android
 * Bitmap and as a URL string. Only the contact, name, image and source-type fields have getters.
 */
package com.sysabex.akademi.models;

import android.graphics.Bitmap;

import java.io.Serializable;

public class User implements Serializable {

    private static final long serialVersionUID = 6864971146496612888L;
    private String token;
    private String sessionId;
    private Long academyUserId;
    private String msisdn;
    private String email;
    private Bitmap profileImg;
    private String profileImgUrl;
    private String fullName;
    /**
     * Plain String; UserSourceType defines string constants for it, but nothing here checks the
     * value against them.
     */
    private String userSourceType;

    public String getMsisdn() {
        return msisdn;
    }

    public String getProfileImgUrl() {
        return profileImgUrl;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    public Bitmap getProfileImg() {
        return profileImg;
    }

    public String getUserSourceType() {
        return this.userSourceType;
    }
}
