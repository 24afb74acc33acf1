/*
 * Defines fixed integer codes named for login outcomes, numbered 0 through 5, with
 * INVALID_USERNAME_FORMAT set apart at 103.
 */
package com.sysabex.akademi.api;

public class AuthRequests {
    public static final int SUCCESS = 0;
    public static final int PASSWORD_EXPIRED = 1;
    public static final int INVALID_CREDENTIALS = 2;
    public static final int ACCOUNT_LOCKED = 3;
    public static final int CAPTCHA_REQUIRED = 4;
    public static final int INVALID_CAPTCHA = 5;
    public static final int INVALID_USERNAME_FORMAT = 103;
}
