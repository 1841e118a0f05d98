package com.mellator.popinapp.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of the fetch sub events call.
 */

public class FetchSubEventResponse {
    @SerializedName("SubEvents")
    private
    List<SubEvent> subEvents;

    public List<SubEvent> getSubEvents() {
        return subEvents;
    }
}
