/*
 * Gson model of the profile JSON. The SerializedName keys mix cases, so each must match the
 * server's field name exactly, and the login chain reads email from it.
 */
package com.milanex.puresweat.luceo.auth;

import com.google.gson.annotations.SerializedName;

public class UserProfileResponse {

    @SerializedName("date_of_birth")
    public String dateOfBirth;

    @SerializedName("Email")
    public String email;

    @SerializedName("FirstName")
    public String firstName;

    @SerializedName("headshot_image_path")
    public String headshotImagePath;

    @SerializedName("id")
    public String id;

    @SerializedName("jersey_number")
    public String jerseyNumber;

    @SerializedName("LastName")
    public String lastName;

    @SerializedName("User_Name")
    public String userName;
}
