/*
 * Wraps the "Events" array of the event list reply; getEvents returns null when the key is absent.
 */
package com.mellator.popinapp.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of the fetch events call.
 */

public class FetchEventResponse {
    @SerializedName("Events")
    private
    List<Event> events;

    public List<Event> getEvents() {
        return events;
    }
}
