package com.milanex.puresweat.model;

/**
 * User preferences; only the countdown setting is exposed.
 */
public interface IsUserPref {
    Integer getCountdown();
}
