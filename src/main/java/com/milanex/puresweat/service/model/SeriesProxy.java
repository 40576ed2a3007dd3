/*
 * Stores one series as a Realm record behind the IsSeries interface, keeping level and partner in
 * their API forms, a string and an integer. The Level and Partner getters and setters convert
 * between those stored forms on every call. from builds an unmanaged copy of another IsSeries
 * under a given skill. Equality and hashing both rest on id alone.
 */
package com.milanex.puresweat.service.model;

import com.milanex.puresweat.model.IsSeries;
import com.milanex.puresweat.model.Level;
import com.milanex.puresweat.model.Partner;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_milanex_puresweat_service_model_SeriesProxyRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Objects;

public class SeriesProxy extends RealmObject implements IsSeries,
        com_milanex_puresweat_service_model_SeriesProxyRealmProxyInterface {
    // IsSeries fields
    private Integer count;
    @PrimaryKey
    @Required
    private String id;
    /**
     * Holds the API string from Level.toApiString, not a Level.
     */
    private String level;
    private String name;
    /**
     * Holds the API integer from Partner.toApiValue.
     */
    private Integer partner;
    private String skillId;

    public SeriesProxy() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Two series are equal when their ids match, including when both ids are null; all other
     * fields are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof SeriesProxy) {
            SeriesProxy other = (SeriesProxy) obj;
            return Objects.equals(other.realmGet$id(), this.realmGet$id());
        }
        return false;
    }

    /**
     * Copies id and name, takes skillId from parentId rather than from the source, and leaves
     * count null. The source's level and partner must be non-null, because their API conversions
     * are called on them directly.
     */
    public static SeriesProxy from(IsSeries series, String parentId) {
        final SeriesProxy result = new SeriesProxy();
        result.setId(series.getId());
        result.setName(series.getName());
        result.setSkillId(parentId);
        result.realmSet$level(series.getLevel().toApiString());
        result.realmSet$partner(series.getPartner().toApiValue());
        return result;
    }

    /**
     * Always true; no field backs this flag.
     */
    @Override
    public boolean getActive() {
        return true;
    }

    @Override
    public Integer getCount() {
        return realmGet$count();
    }

    public void setCount(Integer count) {
        realmSet$count(count);
    }

    @Override
    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    /**
     * Converts the stored string back to a Level on each call.
     */
    @Override
    public Level getLevel() {
        return Level.fromApi(realmGet$level());
    }

    /**
     * A null level throws here, because toApiString is called on it.
     */
    public void setLevel(Level level) {
        realmSet$level(level.toApiString());
    }

    @Override
    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    @Override
    public Partner getPartner() {
        return Partner.fromApiInteger(realmGet$partner());
    }

    public void setPartner(Partner partner) {
        realmSet$partner(partner.toApiValue());
    }

    @Override
    public String getSkillId() {
        return realmGet$skillId();
    }

    public void setSkillId(String skillId) {
        realmSet$skillId(skillId);
    }

    /**
     * Matches equals by hashing only id; Objects.hashCode gives 0 for a null id.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(realmGet$id());
    }

    @Override
    public Integer realmGet$count() {
        return count;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$level() {
        return level;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public Integer realmGet$partner() {
        return partner;
    }

    @Override
    public String realmGet$skillId() {
        return skillId;
    }

    @Override
    public void realmSet$count(Integer value) {
        count = value;
    }

    @Override
    public void realmSet$id(String value) {
        id = value;
    }

    @Override
    public void realmSet$level(String value) {
        level = value;
    }

    @Override
    public void realmSet$name(String value) {
        name = value;
    }

    @Override
    public void realmSet$partner(Integer value) {
        partner = value;
    }

    @Override
    public void realmSet$skillId(String value) {
        skillId = value;
    }
}
