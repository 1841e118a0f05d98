/*
 * Holds one video as Gson reads it from "VideoName", "VideoUrl", "ThumbnailUrl" and "CreatedDate";
 * it is Serializable for Java serialization.
 */
package com.mellator.popinapp.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for video.
 */

public class Video implements Serializable {
    @SerializedName("VideoName")
    private
    String videoName;
    @SerializedName("VideoUrl")
    private
    String videoUrl;
    @SerializedName("ThumbnailUrl")
    private
    String videoThumbnailUrl;
    /**
     * The raw string the server sends; nothing here parses it as a date.
     */
    @SerializedName("CreatedDate")
    private
    String createdDate;

    public String getVideoName() {
        return videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoThumbnailUrl() {
        return videoThumbnailUrl;
    }

    public String getCreatedDate() {
        return createdDate;
    }
}
