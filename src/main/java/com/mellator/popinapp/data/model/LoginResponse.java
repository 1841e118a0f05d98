/*
 * Wraps the "Users" array of the login reply; the list is null when the key is absent.
 */
package com.mellator.popinapp.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of the login call.
 */

public class LoginResponse {
    @SerializedName("Users")
    private
    List<User> userList;

    public List<User> getUserList() {
        return userList;
    }
}
