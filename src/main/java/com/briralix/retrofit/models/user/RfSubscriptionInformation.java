/*
 * Subscription details: the plan name as a String, its end time, and an optional nested store
 * purchase with a renewal flag, price and currency. Unlike RfProfileInformation, the plan is held
 * as text, so any name can be stored without matching an RfUser.BILLING_PLAN constant.
 */
package com.briralix.retrofit.models.user;

public class RfSubscriptionInformation {
    /** The store purchase behind a paid plan. */
    public static class SubscriptionPurchase {
        private boolean autoRenewing;
        /**
         * Price in millionths of a currency unit, so 4990000 with code EUR means 4.99 EUR; it
         * defaults to 0 when unset.
         */
        private int priceAmountMicros;
        private String priceCurrencyCode;

        public SubscriptionPurchase() {
        }

        public boolean isAutoRenewing() { return autoRenewing; }
        public void setAutoRenewing(boolean autoRenewing) { this.autoRenewing = autoRenewing; }
        public int getPriceAmountMicros() { return priceAmountMicros; }
        public void setPriceAmountMicros(int priceAmountMicros) { this.priceAmountMicros = priceAmountMicros; }
        public String getPriceCurrencyCode() { return priceCurrencyCode; }
        public void setPriceCurrencyCode(String priceCurrencyCode) { this.priceCurrencyCode = priceCurrencyCode; }
    }

    // An RfUser.BILLING_PLAN name.
    private String billingPlan;
    private long billingPlanEndTime;
    /**
     * Null until set, so reading the purchase fields needs a null check.
     */
    private SubscriptionPurchase subscriptionPurchase;

    public RfSubscriptionInformation() {
    }

    public String getBillingPlan() { return billingPlan; }
    public void setBillingPlan(String billingPlan) { this.billingPlan = billingPlan; }
    public long getBillingPlanEndTime() { return billingPlanEndTime; }
    public void setBillingPlanEndTime(long billingPlanEndTime) { this.billingPlanEndTime = billingPlanEndTime; }
    public SubscriptionPurchase getSubscriptionPurchase() { return subscriptionPurchase; }
    public void setSubscriptionPurchase(SubscriptionPurchase subscriptionPurchase) { this.subscriptionPurchase = subscriptionPurchase; }
}
