/*
 * A user's profile together with plan details. It holds the billing plan as an RfUser.BILLING_PLAN
 * value, the plan's end time, birthday, name, email, picture URL and a newsletter flag, each with
 * a plain getter and setter.
 */
package com.briralix.retrofit.models.user;

public class RfProfileInformation {
    private RfUser.BILLING_PLAN billingPlan;
    /**
     * Primitive long, so an unset end time reads as 0 rather than null.
     */
    private long billingPlanEndTime;
    /**
     * Boxed Long, unlike billingPlanEndTime, so a missing birthday stays null.
     */
    private Long birthday;
    private String name;
    private String email;
    private String pictureUrl;
    /**
     * Defaults to false when unset.
     */
    private boolean hasNewsletterSubscription;

    public RfProfileInformation() {
    }

    public RfUser.BILLING_PLAN getBillingPlan() { return billingPlan; }
    public void setBillingPlan(RfUser.BILLING_PLAN billingPlan) { this.billingPlan = billingPlan; }
    public long getBillingPlanEndTime() { return billingPlanEndTime; }
    public void setBillingPlanEndTime(long billingPlanEndTime) { this.billingPlanEndTime = billingPlanEndTime; }
    public Long getBirthday() { return birthday; }
    public void setBirthday(Long birthday) { this.birthday = birthday; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPictureUrl() { return pictureUrl; }
    public void setPictureUrl(String pictureUrl) { this.pictureUrl = pictureUrl; }
    public boolean isHasNewsletterSubscription() { return hasNewsletterSubscription; }
    public void setHasNewsletterSubscription(boolean hasNewsletterSubscription) { this.hasNewsletterSubscription = hasNewsletterSubscription; }
}
