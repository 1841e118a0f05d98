/*
 * Declares the app's server calls for Retrofit, each a GET to a page path resolved against the
 * Retrofit base URL, with arguments sent as query parameters. Every method only returns a Call,
 * and nothing goes over the network until the caller runs execute or enqueue on it. Gson-mapped
 * response models carry the results back. Query names are sent exactly as written, so their
 * spelling and case must match what the server expects.
 */
package com.mellator.popinapp.data.remote;

import com.mellator.popinapp.data.model.FetchEventResponse;
import com.mellator.popinapp.data.model.FetchFamilyResponse;
import com.mellator.popinapp.data.model.FetchGuestListResponse;
import com.mellator.popinapp.data.model.FetchImagesResponse;
import com.mellator.popinapp.data.model.FetchInvitationResponse;
import com.mellator.popinapp.data.model.FetchSubEventResponse;
import com.mellator.popinapp.data.model.FetchVideosResponse;
import com.mellator.popinapp.data.model.LoginResponse;
import com.mellator.popinapp.data.model.SignUpResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Interface class for holding all the Api end points of the app.
 */

public interface ApiEndPoint {

    /**
     * The mobile number goes as Mobile1 and the unique id as User_Key, whereas signUp sends its
     * unique id as LoginId.
     */
    @GET("MobileNoApi.aspx")
    Call<LoginResponse> login(@Query("Mobile1") String mobileNo, @Query("User_Key") String uniqueId);

    @GET("usersignupapi.aspx")
    Call<SignUpResponse> signUp(@Query("UserName") String userName, @Query("Userplace") String userPlace, @Query("MobileNo") String mobileNo,
                                @Query("EmailId") String emailId, @Query("LoginId") String uniqueId, @Query("Password") String password);

    @GET("EventCategoryApi.aspx")
    Call<FetchEventResponse> fetchEvents(@Query("UserId") long userId);

    @GET("SubCategoryApi.aspx")
    Call<FetchSubEventResponse> fetchSubEvents(@Query("UserId") long userId, @Query("CatId") long eventId);

    /**
     * This query name is lowercase userid, unlike the UserId used by the other calls.
     */
    @GET("invitationapi.aspx")
    Call<FetchInvitationResponse> fetchInvitations(@Query("userid") long userId);

    @GET("GuestListApi.aspx")
    Call<FetchGuestListResponse> fetchGuestList(@Query("UserId") long userId);

    /**
     * The eventId argument is sent as SubCategoryId here and in fetchVideos, while fetchSubEvents
     * sends its eventId as CatId.
     */
    @GET("PhotoGallaryApi.aspx")
    Call<FetchImagesResponse> fetchImages(@Query("UserId") long userId, @Query("SubCategoryId") long eventId);

    @GET("VideoGallaryApi.aspx")
    Call<FetchVideosResponse> fetchVideos(@Query("UserId") long userId, @Query("SubCategoryId") long eventId);

    @GET("FamilyApi.aspx")
    Call<FetchFamilyResponse> fetchFamilyMembers(@Query("UserId") long userId);
}
