/*
 * Holds the logged-in user as Gson reads it from "UserId", "UserName" and "SplashImage"; the id
 * stays 0 without its key.
 */
package com.mellator.popinapp.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model class for a logged in user.
 */

public class User {
    @SerializedName("UserId")
    private
    long userId;
    @SerializedName("UserName")
    private
    String userName;
    @SerializedName("SplashImage")
    private
    String splashImageUrl;

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getSplashImageUrl() {
        return splashImageUrl;
    }
}
