/*
 * Bundles the lists a zones listing returns: zone details, invite requests and invites, plus a
 * paging cursor and the current user's billing plan as a plain string. Each list starts null, and
 * its setter stores the caller's reference rather than a copy, so later changes to that list show
 * through the getter.
 */
package com.briralix.retrofit.models;

import java.util.List;

public class RfAllZones {
    private List<RfZoneDetails> zones;
    private List<RfInviteRequest> inviteRequests;
    private List<RfInvite> invites;
    private String cursor;
    private String currentUserBillingPlan;

    public RfAllZones() {
    }

    public List<RfZoneDetails> getZones() { return zones; }
    public void setZones(List<RfZoneDetails> zones) { this.zones = zones; }
    public List<RfInviteRequest> getInviteRequests() { return inviteRequests; }
    public void setInviteRequests(List<RfInviteRequest> inviteRequests) { this.inviteRequests = inviteRequests; }
    public List<RfInvite> getInvites() { return invites; }
    public void setInvites(List<RfInvite> invites) { this.invites = invites; }
    public String getCursor() { return cursor; }
    public void setCursor(String cursor) { this.cursor = cursor; }
    public String getCurrentUserBillingPlan() { return currentUserBillingPlan; }
    public void setCurrentUserBillingPlan(String currentUserBillingPlan) { this.currentUserBillingPlan = currentUserBillingPlan; }
}
