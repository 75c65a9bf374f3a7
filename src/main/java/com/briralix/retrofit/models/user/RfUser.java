/*
 * Plain user record with identity, contact and account fields; every field has a getter and setter
 * and is null until set.
 */
package com.briralix.retrofit.models.user;

public class RfUser {
    /**
     * The plans a user can be on; RfProfileInformation holds this type directly, while
     * RfSubscriptionInformation stores its name as a String.
     */
    public enum BILLING_PLAN { FREE, FAMILY, FRIENDS, BUSINESS }

    /**
     * Boxed Long, so a user without an assigned id reads as null, not 0.
     */
    private Long id;
    private String name;
    private String pictureUrl;
    private String email;
    private String provider;
    private String country;
    private BILLING_PLAN billingPlan;
    private Long birthday;

    public RfUser() {
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPictureUrl() { return pictureUrl; }
    public void setPictureUrl(String pictureUrl) { this.pictureUrl = pictureUrl; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getProvider() { return provider; }
    public void setProvider(String provider) { this.provider = provider; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public BILLING_PLAN getBillingPlan() { return billingPlan; }
    public void setBillingPlan(BILLING_PLAN billingPlan) { this.billingPlan = billingPlan; }
    public Long getBirthday() { return birthday; }
    public void setBirthday(Long birthday) { this.birthday = birthday; }
}
