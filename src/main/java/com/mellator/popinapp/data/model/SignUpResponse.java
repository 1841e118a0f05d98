package com.mellator.popinapp.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Response of the sign up call.
 */

public class SignUpResponse {
    @SerializedName("status")
    private
    String status;

    public String getStatus() {
        return status;
    }
}
