/*
 * Stores one countdown per preference record. The setters fill the id, the owner and the
 * countdown, but only the countdown can be read back through this class, as IsUserPref. Reads and
 * writes go through the realmGet$ and realmSet$ accessors, not through the fields.
 */
package com.milanex.puresweat.service.model;

import com.milanex.puresweat.model.IsUserPref;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm-stored preferences of a user: the countdown the API serves, kept under preferenceId (the
 * owner's user id).
 */
public class UserPrefProxy extends RealmObject implements IsUserPref {
    /**
     * A required primary key, so a record without an id cannot be stored and each id holds at most
     * one record.
     */
    @PrimaryKey
    @Required
    private String id;
    private String preferenceId;
    /**
     * Boxed, so a preference without a countdown reads back as null rather than zero.
     */
    private Integer countdown;

    /**
     * Only a RealmObjectProxy instance gets its object context injected; one built with new stays
     * unmanaged.
     */
    public UserPrefProxy() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public void setPreferenceId(String preferenceId) {
        realmSet$preferenceId(preferenceId);
    }

    @Override
    public Integer getCountdown() {
        return realmGet$countdown();
    }

    public void setCountdown(Integer countdown) {
        realmSet$countdown(countdown);
    }

    public Integer realmGet$countdown() {
        return countdown;
    }

    public void realmSet$id(String value) {
        id = value;
    }

    public void realmSet$preferenceId(String value) {
        preferenceId = value;
    }

    public void realmSet$countdown(Integer value) {
        countdown = value;
    }
}
