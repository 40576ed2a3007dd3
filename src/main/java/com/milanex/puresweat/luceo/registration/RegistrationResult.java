/*
 * Gson-mapped holder for the webhook's status code string and human-readable message.
 */
package com.milanex.puresweat.luceo.registration;

import com.google.gson.annotations.SerializedName;

/**
 * Holder to store registration details.
 */
public class RegistrationResult {

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    /**
     * Sets only the message; status stays null. RegistrationService uses it as the fallback on
     * HTTP errors.
     */
    public RegistrationResult(String message) {
        this.message = message;
    }
}
