/*
 * Concrete NativeQueryResponse subclass whose payload type is User.
 */
package com.sysabex.akademi.models;

public class UserResponse extends NativeQueryResponse<User> {

    private static final long serialVersionUID = -4857438709936238515L;

}
