/*
 * Holds one event as Gson reads it from JSON: the keys "Id", "name" and "Image" fill the fields,
 * which only the getters expose.
 */
package com.mellator.popinapp.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for event.
 */

public class Event implements Serializable {
    /**
     * Stays 0 when the JSON has no "Id" key.
     */
    @SerializedName("Id")
    private
    long id;
    @SerializedName("name")
    private
    String eventName;
    @SerializedName("Image")
    private
    String eventImageUrl;

    public long getId() {
        return id;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventImageUrl() {
        return eventImageUrl;
    }
}
