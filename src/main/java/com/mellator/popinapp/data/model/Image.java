/*
 * Holds one photo as Gson reads it from the keys "Id", "ImageUrl" and "ImageName"; it is
 * Serializable, so it can be written with Java serialization.
 */
package com.mellator.popinapp.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for image.
 */

public class Image implements Serializable {
    /**
     * Stays 0 when the JSON has no "Id" key.
     */
    @SerializedName("Id")
    private
    long id;
    @SerializedName("ImageUrl")
    private
    String imageUrl;
    @SerializedName("ImageName")
    private
    String imageName;

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageName() {
        return imageName;
    }
}
