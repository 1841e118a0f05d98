/*
 * Holds one invitation as Gson reads it from the keys "EventName", "EventDate", "Image",
 * "Location" and "Address", all kept as strings; it is Serializable for Java serialization.
 */
package com.mellator.popinapp.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for invitation.
 */

public class Invitation implements Serializable {
    @SerializedName("EventName")
    private
    String eventName;
    /**
     * The raw string the server sends; nothing here parses it as a date.
     */
    @SerializedName("EventDate")
    private
    String eventDate;
    @SerializedName("Image")
    private
    String image;
    @SerializedName("Location")
    private
    String location;
    @SerializedName("Address")
    private
    String address;

    public String getEventName() {
        return eventName;
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getImage() {
        return image;
    }

    public String getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }
}
