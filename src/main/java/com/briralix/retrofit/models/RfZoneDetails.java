/*
 * Gathers the data for one zone: the zone, myPermission, a page of permissions with a cursor and a
 * sort string, the creators, counters and a billing status. RfZoneInviteDetails.toZoneDetails also
 * builds one, filling only zone, permissions, creators and totalPermissions, so the other fields
 * stay null, 0 or false in that case.
 */
package com.briralix.retrofit.models;

import com.briralix.models.Zone;

import java.util.List;

public class RfZoneDetails {
    private Zone zone;
    private RfPermission myPermission;
    private List<RfPermission> permissions;
    private List<RfPermission> creators;
    /**
     * A primitive long, so it reads 0 when never set.
     */
    private long lastUpdate;
    private int unreadMessages;
    /**
     * totalPermissions and totalIn are counts kept apart from the permissions list, and nothing
     * here ties them to that list's size.
     */
    private int totalPermissions;
    private int totalIn;
    private String cursor;
    private String sort;
    /**
     * fitToBilling is a plain flag and billingProblemDetails is a separate object, and nothing
     * here keeps the two consistent.
     */
    private boolean fitToBilling;
    private RfBillingProblemDetails billingProblemDetails;

    public RfZoneDetails() {
    }

    public Zone getZone() { return zone; }
    public void setZone(Zone zone) { this.zone = zone; }
    public RfPermission getMyPermission() { return myPermission; }
    public void setMyPermission(RfPermission myPermission) { this.myPermission = myPermission; }
    public List<RfPermission> getPermissions() { return permissions; }
    public void setPermissions(List<RfPermission> permissions) { this.permissions = permissions; }
    public List<RfPermission> getCreators() { return creators; }
    public void setCreators(List<RfPermission> creators) { this.creators = creators; }
    public long getLastUpdate() { return lastUpdate; }
    public void setLastUpdate(long lastUpdate) { this.lastUpdate = lastUpdate; }
    public int getUnreadMessages() { return unreadMessages; }
    public void setUnreadMessages(int unreadMessages) { this.unreadMessages = unreadMessages; }
    public int getTotalPermissions() { return totalPermissions; }
    public void setTotalPermissions(int totalPermissions) { this.totalPermissions = totalPermissions; }
    public int getTotalIn() { return totalIn; }
    public void setTotalIn(int totalIn) { this.totalIn = totalIn; }
    public String getCursor() { return cursor; }
    public void setCursor(String cursor) { this.cursor = cursor; }
    public String getSort() { return sort; }
    public void setSort(String sort) { this.sort = sort; }
    public boolean isFitToBilling() { return fitToBilling; }
    public void setFitToBilling(boolean fitToBilling) { this.fitToBilling = fitToBilling; }
    public RfBillingProblemDetails getBillingProblemDetails() { return billingProblemDetails; }
    public void setBillingProblemDetails(RfBillingProblemDetails billingProblemDetails) { this.billingProblemDetails = billingProblemDetails; }
}
