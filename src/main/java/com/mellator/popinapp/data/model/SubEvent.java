/*
 * Holds one sub event as Gson maps it from JSON, with each field tied to a server key by
 * @SerializedName. It is Serializable, so Java serialization can carry it whole.
 */
package com.mellator.popinapp.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for sub event.
 */

public class SubEvent implements Serializable {
    /**
     * The JSON key is category_id, so the field can be renamed but the annotation value must match
     * the server.
     */
    @SerializedName("category_id")
    private
    long subEventId;
    @SerializedName("name")
    private
    String subEventName;
    /**
     * Gson matches keys case-sensitively, so the capitalized Image and UserId must stay as
     * written.
     */
    @SerializedName("Image")
    private
    String subEventImageUrl;
    @SerializedName("UserId")
    private
    long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getSubEventName() {
        return subEventName;
    }

    public void setSubEventName(String subEventName) {
        this.subEventName = subEventName;
    }

    public String getSubEventImageUrl() {
        return subEventImageUrl;
    }

    public void setSubEventImageUrl(String subEventImageUrl) {
        this.subEventImageUrl = subEventImageUrl;
    }

    public long getSubEventId() {
        return subEventId;
    }

    public void setSubEventId(long subEventId) {
        this.subEventId = subEventId;
    }
}
