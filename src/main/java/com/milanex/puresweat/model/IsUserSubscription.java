package com.milanex.puresweat.model;

import java.util.Date;

/**
 * Billing view of a subscription: price, renewal date and payment type.
 */
public interface IsUserSubscription {
    String getPrice();
    Date getRenewalDate();
    String getPaymentType();
}
