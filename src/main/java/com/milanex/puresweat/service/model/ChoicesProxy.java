/*
 * Plain holder with no persistence or checks of its own: every field starts null and holds
 * whatever its setter last wrote, and the choices are kept as enum values rather than in their API
 * forms.
 */
package com.milanex.puresweat.service.model;

import com.milanex.puresweat.model.Length;
import com.milanex.puresweat.model.Level;
import com.milanex.puresweat.model.Partner;

/**
 * The workout choices a user made last (length, level, partner), kept under the user's id.
 */
public class ChoicesProxy {
    /**
     * The user's id the choices belong to; nothing here checks that it is set.
     */
    private String id;
    private Length length;
    private Level level;
    private Partner partner;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Length getLength() {
        return length;
    }

    public void setLength(Length length) {
        this.length = length;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public Partner getPartner() {
        return partner;
    }

    public void setPartner(Partner partner) {
        this.partner = partner;
    }
}
