/*
 * Holds one guest's name, as Gson reads it from the JSON key "GuestName".
 */
package com.mellator.popinapp.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model class for guest.
 */

public class Guest {
    @SerializedName("GuestName")
    private
    String guestName;

    public String getGuestName() {
        return guestName;
    }
}
