/*
 * Carries an invite's zone, id, type and invitee role together with the zone's permissions,
 * creators and total count. toZoneDetails turns the shared part into an RfZoneDetails.
 */
package com.briralix.retrofit.models;

import com.briralix.models.Zone;

import java.util.List;

/** An invite as shown before joining; zone, permissions, creators and totalPermissions share their JSON keys with RfZoneDetails. */
public class RfZoneInviteDetails {
    private Zone zone;
    private Long inviteId;
    /**
     * Kept as a String, unlike RfInvite.type, which is an InviteType enum.
     */
    private String inviteType;
    private RfPermission.PermissionType inviteeRole;
    private List<RfPermission> permissions;
    private List<RfPermission> creators;
    private int totalPermissions;

    public RfZoneInviteDetails() {
    }

    /**
     * Builds a new RfZoneDetails that holds the same zone, permissions and creators references
     * plus the total. The lists are shared rather than copied, so a change made through either
     * object shows in both. Invite id, type and role are dropped, and the result's myPermission,
     * cursor and billing fields keep their defaults.
     */
    public RfZoneDetails toZoneDetails() {
        RfZoneDetails zoneDetails = new RfZoneDetails();
        zoneDetails.setZone(zone);
        zoneDetails.setPermissions(permissions);
        zoneDetails.setCreators(creators);
        zoneDetails.setTotalPermissions(totalPermissions);
        return zoneDetails;
    }

    public Zone getZone() { return zone; }
    public void setZone(Zone zone) { this.zone = zone; }
    public Long getInviteId() { return inviteId; }
    public void setInviteId(Long inviteId) { this.inviteId = inviteId; }
    public String getInviteType() { return inviteType; }
    public void setInviteType(String inviteType) { this.inviteType = inviteType; }
    public RfPermission.PermissionType getInviteeRole() { return inviteeRole; }
    public void setInviteeRole(RfPermission.PermissionType inviteeRole) { this.inviteeRole = inviteeRole; }
    public List<RfPermission> getPermissions() { return permissions; }
    public void setPermissions(List<RfPermission> permissions) { this.permissions = permissions; }
    public List<RfPermission> getCreators() { return creators; }
    public void setCreators(List<RfPermission> creators) { this.creators = creators; }
    public int getTotalPermissions() { return totalPermissions; }
    public void setTotalPermissions(int totalPermissions) { this.totalPermissions = totalPermissions; }
}
