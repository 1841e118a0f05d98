package com.mellator.popinapp.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of the fetch family members call.
 */

public class FetchFamilyResponse {
    @SerializedName("FamilyMembers")
    private
    List<FamilyMember> familyMembers;

    public List<FamilyMember> getFamilyMembers() {
        return familyMembers;
    }
}
