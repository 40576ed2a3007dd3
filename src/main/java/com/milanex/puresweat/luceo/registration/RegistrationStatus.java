/*
 * String constants for the status values the webhook returns in RegistrationResult.status.
 */
package com.milanex.puresweat.luceo.registration;

/**
 * Utility interface to define possible registration status.
 */
public @interface RegistrationStatus {
    /**
     * LuceoWebhookHandler compares these with equals; any unlisted status shows the generic error.
     */
    String STATUS_NEW_ACCOUNT_CREATED = "NEW_ACCOUNT_CREATED";
    String STATUS_ACCOUNT_SUSPENDED = "ACCOUNT_SUSPENDED";
    String STATUS_ACCOUNT_HAS_BEEN_DELETED_BEFORE = "ACCOUNT_HAS_BEEN_DELETED_BEFORE";
    String STATUS_ACTIVE_ACCOUNT_EXISTS = "ACTIVE_ACCOUNT_EXISTS";
    String STATUS_ERROR = "ERROR";
}
