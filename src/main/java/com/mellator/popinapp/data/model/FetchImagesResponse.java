/*
 * Wraps the "Images" array of the photo reply; getImages returns null when the key is absent.
 */
package com.mellator.popinapp.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of the fetch images call.
 */

public class FetchImagesResponse {
    @SerializedName("Images")
    private
    List<Image> images;

    public List<Image> getImages() {
        return images;
    }
}
