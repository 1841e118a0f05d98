/*
 * Wraps the "Invitations" array of the invitation reply; getInvitations returns null when that key
 * is absent.
 */
package com.mellator.popinapp.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of the fetch invitations call.
 */

public class FetchInvitationResponse {
    @SerializedName("Invitations")
    private
    List<Invitation> invitations;

    public List<Invitation> getInvitations() {
        return invitations;
    }
}
