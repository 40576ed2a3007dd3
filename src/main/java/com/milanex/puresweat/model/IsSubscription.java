package com.milanex.puresweat.model;

/**
 * A subscription's platform, expiration date, active flag and type.
 */
public interface IsSubscription {
    Platform getPlatform();
    String getExpirationDate();
    Boolean getActive();
    String getType();
}
