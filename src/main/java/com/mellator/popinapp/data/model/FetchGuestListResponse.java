package com.mellator.popinapp.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of the fetch guest list call.
 */

public class FetchGuestListResponse {
    @SerializedName("Guests")
    private
    List<Guest> guestList;

    public List<Guest> getGuestList() {
        return guestList;
    }
}
