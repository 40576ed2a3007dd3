/*
 * Gson fills the API fields (platform, expiration date, active flag and type), and the app sets
 * the four purchase fields from the billing purchase through the setters. Reads go out through the
 * IsSubscription getters. Every public getter and setter passes through a realmGet$ or realmSet$
 * accessor instead of touching the field, so an overriding accessor sees each read and write. The
 * platform stays a string in storage and is turned into a Platform on every read.
 */
package com.milanex.puresweat.service.model;

import com.google.gson.annotations.SerializedName;
import com.milanex.puresweat.model.IsSubscription;
import com.milanex.puresweat.model.Platform;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm-stored subscription as the API serves it, with the billing purchase it was bought with.
 * Keyed by the purchase's order id, which is set before it is stored.
 */
public class SubscriptionProxy extends RealmObject implements IsSubscription {
    /**
     * Holds Platform.toApiString(), which is read back through Platform.fromApi.
     */
    private String platform;
    @SerializedName("expiration_date")
    private String expirationDate;
    private Boolean active;
    private String type;
    /**
     * Because the field is required, a null order id is rejected on storing, and there is at most
     * one stored subscription per order id.
     */
    @PrimaryKey
    @Required
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("product_id")
    private String productId;
    @SerializedName("purchase_token")
    private String purchaseToken;
    @SerializedName("purchase_time")
    private String purchaseTime;

    /**
     * Only an instance that is a RealmObjectProxy gets its object context injected. An object made
     * with new is not one, so it stays a plain unmanaged object.
     */
    public SubscriptionProxy() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public Platform getPlatform() {
        return Platform.fromApi(realmGet$platform());
    }

    @Override
    public String getExpirationDate() {
        return realmGet$expirationDate();
    }

    @Override
    public Boolean getActive() {
        return realmGet$active();
    }

    @Override
    public String getType() {
        return realmGet$type();
    }

    public void setOrderId(String orderId) {
        realmSet$orderId(orderId);
    }

    public void setProductId(String productId) {
        realmSet$productId(productId);
    }

    public void setPurchaseToken(String purchaseToken) {
        realmSet$purchaseToken(purchaseToken);
    }

    public void setPurchaseTime(String purchaseTime) {
        realmSet$purchaseTime(purchaseTime);
    }

    public String realmGet$platform() {
        return platform;
    }

    public String realmGet$expirationDate() {
        return expirationDate;
    }

    public Boolean realmGet$active() {
        return active;
    }

    public String realmGet$type() {
        return type;
    }

    public void realmSet$orderId(String value) {
        orderId = value;
    }

    public void realmSet$productId(String value) {
        productId = value;
    }

    public void realmSet$purchaseToken(String value) {
        purchaseToken = value;
    }

    public void realmSet$purchaseTime(String value) {
        purchaseTime = value;
    }
}
