/*
 * Describes one invite to a zone: its InviteType, a secret string, the creating user, the zone, a
 * timestamp and the role for the invitee. The role reuses RfPermission.PermissionType, so the same
 * two values, CREATOR and MEMBER, apply to invitees and to permissions.
 */
package com.briralix.retrofit.models;

import com.briralix.models.Zone;
import com.briralix.retrofit.models.user.RfUser;

public class RfInvite {
    // CONTACT: sent to chosen contacts; SHARE_LINK: a link anyone may use; SHARE_LINK_PRIVATE: a link whose joins wait for approval.
    public enum InviteType { CONTACT, SHARE_LINK, SHARE_LINK_PRIVATE }

    /**
     * A boxed Long id stays null until set, unlike the long timestamp, which starts at 0.
     */
    private Long id;
    private InviteType type;
    private String secret;
    private RfUser creator;
    private Zone zone;
    private long timestamp;
    private RfPermission.PermissionType inviteeRole;

    public RfInvite() {
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public InviteType getType() { return type; }
    public void setType(InviteType type) { this.type = type; }
    public String getSecret() { return secret; }
    public void setSecret(String secret) { this.secret = secret; }
    public RfUser getCreator() { return creator; }
    public void setCreator(RfUser creator) { this.creator = creator; }
    public Zone getZone() { return zone; }
    public void setZone(Zone zone) { this.zone = zone; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public RfPermission.PermissionType getInviteeRole() { return inviteeRole; }
    public void setInviteeRole(RfPermission.PermissionType inviteeRole) { this.inviteeRole = inviteeRole; }
}
