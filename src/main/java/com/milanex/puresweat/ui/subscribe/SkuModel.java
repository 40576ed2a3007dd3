/*
 * Holds one purchasable product for the subscription screen. The two-argument constructor copies
 * the billing library's SkuDetails into plain fields and records the billing type that the caller
 * passes in. The title-only constructor leaves every other field null.
 */
package com.milanex.puresweat.ui.subscribe;

import com.android.billingclient.api.SkuDetails;

import java.math.BigInteger;

public class SkuModel {
  private SkuDetails details;

  private String sku;

  private String title;

  private String description;

  private String price;

  /**
   * The price is in micros, one millionth of the currency unit, widened to BigInteger. For
   * example, 4990000 means 4.99 in priceCurrencyCode.
   */
  private BigInteger priceAmountMicros;

  private String priceCurrencyCode;

  private String billingType;

  public SkuModel(String title) {
    this.title = title;
  }

  public SkuModel(SkuDetails details, String type) {
    this.sku = details.getSku();
    this.details = details;
    this.title = details.getTitle();
    this.price = details.getPrice();
    this.priceAmountMicros = BigInteger.valueOf(details.getPriceAmountMicros());
    this.priceCurrencyCode = details.getPriceCurrencyCode();
    this.description = details.getDescription();
    // The type comes from the caller rather than from details, so it reflects whatever the caller
    // queried the product as.
    this.billingType = type;
  }

  public String getSku() {
    return sku;
  }

  public SkuDetails getSkuDetails() {
    return details;
  }

  public String getTitle() {
    return title;
  }

  public String getPrice() {
    return price;
  }

  public BigInteger getPriceAmountMicros() {
    return priceAmountMicros;
  }

  public String getPriceCurrencyCode() {
    return priceCurrencyCode;
  }

  public String getDescription() {
    return description;
  }

  public String getSkuType() {
    return billingType;
  }
}
