/*
 * Wraps the "Videos" array of the video reply; getVideos returns null when the key is absent.
 */
package com.mellator.popinapp.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of the fetch videos call.
 */

public class FetchVideosResponse {
    @SerializedName("Videos")
    private
    List<Video> videos;

    public List<Video> getVideos() {
        return videos;
    }
}
