/*
 * Stores one message as a Realm record and exposes it through the IsMessage interface. Each public
 * getter and setter forwards to a realmGet$/realmSet$ accessor pair that reads or writes the
 * matching field, so a subclass overriding those accessors controls storage. There is no Parcel
 * support here, unlike the drill and skill records.
 */
package com.milanex.puresweat.service.model;

import com.milanex.puresweat.model.IsMessage;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_milanex_puresweat_service_model_MessageProxyRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class MessageProxy extends RealmObject implements IsMessage,
        com_milanex_puresweat_service_model_MessageProxyRealmProxyInterface {
    private String content;
    private Date created;
    private String from;
    @PrimaryKey
    @Required
    private String id;
    /**
     * Primitive, so a new message starts as unread (false) and can never hold null, unlike the
     * boxed fields.
     */
    private boolean isRead;
    private String title;
    private String userId;

    /**
     * Injects the Realm object context only when this instance is a RealmObjectProxy; plain
     * instances skip it.
     */
    public MessageProxy() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String getContent() {
        return realmGet$content();
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    @Override
    public Date getCreated() {
        return realmGet$created();
    }

    public void setCreated(Date created) {
        realmSet$created(created);
    }

    @Override
    public String getFrom() {
        return realmGet$from();
    }

    public void setFrom(String from) {
        realmSet$from(from);
    }

    @Override
    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    @Override
    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    /**
     * Reads the primitive flag, so a message that was never marked returns false.
     */
    @Override
    public boolean isRead() {
        return realmGet$isRead();
    }

    public void setRead(boolean isRead) {
        realmSet$isRead(isRead);
    }

    /**
     * Field-level accessors behind the getters and setters above; overriding them changes where
     * every property is read from.
     */
    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public Date realmGet$created() {
        return created;
    }

    @Override
    public String realmGet$from() {
        return from;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isRead() {
        return isRead;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$content(String value) {
        content = value;
    }

    @Override
    public void realmSet$created(Date value) {
        created = value;
    }

    @Override
    public void realmSet$from(String value) {
        from = value;
    }

    @Override
    public void realmSet$id(String value) {
        id = value;
    }

    @Override
    public void realmSet$isRead(boolean value) {
        isRead = value;
    }

    @Override
    public void realmSet$title(String value) {
        title = value;
    }

    @Override
    public void realmSet$userId(String value) {
        userId = value;
    }
}
