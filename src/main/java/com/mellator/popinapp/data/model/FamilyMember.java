/*
 * Holds one family member as Gson reads it from the JSON keys "name", "Relation" and "PhoneNo"; a
 * field stays null when its key is absent.
 */
package com.mellator.popinapp.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model class for family member.
 */

public class FamilyMember {
    @SerializedName("name")
    private
    String name;
    @SerializedName("Relation")
    private
    String relation;
    @SerializedName("PhoneNo")
    private
    String phoneNo;

    public String getName() {
        return name;
    }

    public String getRelation() {
        return relation;
    }

    public String getPhoneNo() {
        return phoneNo;
    }
}
