/*
 * Lists the property keys that services read from their Properties for the API, billing products,
 * drill media URL parts and the Luceo integration. Each constant holds a single fixed key string,
 * which callers pass to Properties.getProperty.
 */
package com.milanex.puresweat.service;

public enum ServiceParameters {
    // API
    ApiUrl("com.milanex.puresweat.service.apiUrl"),
    ApiVersion("com.milanex.puresweat.service.apiVersion"),
    // Billing
    BillingProductMonthly("com.milanex.puresweat.billing.monthlyId"),
    BillingProductAnnually("com.milanex.puresweat.billing.annualId"),
    // Services
    PreviewPrefix("com.milanex.puresweat.service.previewPrefix"),
    VideoPrefix("com.milanex.puresweat.service.videoPrefix"),
    VideoSuffix("com.milanex.puresweat.service.videoSuffix"),
    // LUCEO
    LuceoApiUrl("com.milanex.puresweat.luceo.apiUrl"),
    LuceoWebhookUrl("com.milanex.puresweat.luceo.webhookUrl"),
    LuceoClientId("com.milanex.puresweat.luceo.clientid"),
    LuceoClientSecret("com.milanex.puresweat.luceo.clientsecret");
    // Fields
    private final String key;

    ServiceParameters(String key) {
        this.key = key;
    }

    /**
     * Returns the key string itself, never a value looked up from properties.
     */
    public String getKey() {
        return key;
    }
}
