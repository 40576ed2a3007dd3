/*
 * Stores one skill as a Realm record keyed by name and exposes it through IsSkill, with a Parcel
 * form. Only name and ordering travel through the Parcel, in that order, so active and
 * partnerRequired arrive as false on the reading side. Equality and hashing use the name alone.
 */
package com.milanex.puresweat.service.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.milanex.puresweat.model.IsSkill;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_milanex_puresweat_service_model_SkillProxyRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Objects;

public class SkillProxy extends RealmObject implements IsSkill,
        com_milanex_puresweat_service_model_SkillProxyRealmProxyInterface {
    private boolean active;
    @PrimaryKey
    @Required
    private String name;
    /**
     * Boxed, so it can be null in memory, but a Parcel round trip turns null into 0.
     */
    private Integer ordering;
    private boolean partnerRequired;

    public SkillProxy() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Reads name and then ordering, matching writeToParcel; active and partnerRequired keep their
     * default of false.
     */
    public SkillProxy(Parcel in) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$name(in.readString());
        realmSet$ordering(in.readInt());
    }

    /**
     * Equal when both names are null or both names match; a null name never equals a non-null one.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof SkillProxy) {
            SkillProxy other = (SkillProxy) obj;
            if (realmGet$name() == null) {
                result = other.realmGet$name() == null;
            } else {
                result = Objects.equals(realmGet$name(), other.realmGet$name());
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null name, which fits equals treating all skills with a null name as
        // equal.
        return realmGet$name() == null ? 0 : Objects.hashCode(realmGet$name());
    }

    @Override
    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    @Override
    public Integer getOrdering() {
        return realmGet$ordering();
    }

    public void setOrdering(Integer ordering) {
        realmSet$ordering(ordering);
    }

    public boolean isActive() {
        return realmGet$active();
    }

    public void setActive(boolean active) {
        realmSet$active(active);
    }

    @Override
    public boolean isPartnerRequired() {
        return realmGet$partnerRequired();
    }

    public void setPartnerRequired(boolean partnerRequired) {
        realmSet$partnerRequired(partnerRequired);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean realmGet$active() {
        return active;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public Integer realmGet$ordering() {
        return ordering;
    }

    @Override
    public boolean realmGet$partnerRequired() {
        return partnerRequired;
    }

    @Override
    public void realmSet$active(boolean value) {
        active = value;
    }

    @Override
    public void realmSet$name(String value) {
        name = value;
    }

    @Override
    public void realmSet$ordering(Integer value) {
        ordering = value;
    }

    @Override
    public void realmSet$partnerRequired(boolean value) {
        partnerRequired = value;
    }

    /**
     * Rebuilds skills from a Parcel through the Parcel constructor; it is declared without a type
     * argument.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public SkillProxy createFromParcel(Parcel in) {
            return new SkillProxy(in);
        }

        @Override
        public SkillProxy[] newArray(int size) {
            return new SkillProxy[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.realmGet$name());
        // A null ordering is written as 0, because writeInt needs a primitive.
        dest.writeInt(this.realmGet$ordering() == null ? 0 : this.realmGet$ordering());
    }
}
