/*
 * Represents a user's permission: role, visibility, in/out state with its time, notification
 * flags, location settings and an optional contact. An instance is built empty for setters, from
 * the three-string constructor, or by fromMPermission, which converts an MPermission into this
 * form.
 */
package com.briralix.retrofit.models;

import com.briralix.managers.LocationSettingsResult;
import com.briralix.objectbox.models.MPermission;
import com.briralix.retrofit.models.user.RfUser;

public class RfPermission {
    public enum StateType { IN, OUT, UNKNOWN }

    public enum VisibilityType { ALL, CREATOR, NOBODY }

    public enum PermissionType { CREATOR, MEMBER }

    private long id;
    private RfUser publicUser;
    private RfContact contact;
    private PermissionType type;
    private VisibilityType visibility;
    /**
     * state and stateTimestamp describe the in/out state. The timestamp field below is a separate
     * value, which fromMPermission fills from getPermissionTimestamp.
     */
    private StateType state;
    private long stateTimestamp;
    private boolean valid;
    private long timestamp;
    private boolean notify;
    private boolean notifyMyself;
    private LocationSettingsResult locationSettings;
    /**
     * Kept as a String, unlike the long timestamps beside it, and fromMPermission copies it
     * without parsing.
     */
    private String zoneUpdateTimestamp;
    // Selection on screen only, never sent.
    private transient boolean selected;

    public RfPermission() {
    }

    /**
     * Parses both strings by enum name with valueOf, which is case-sensitive: "IN" works, "in"
     * throws IllegalArgumentException, and a null string throws NullPointerException.
     */
    public RfPermission(String state, long stateTimestamp, String visibility) {
        this.state = StateType.valueOf(state);
        this.stateTimestamp = stateTimestamp;
        this.visibility = VisibilityType.valueOf(visibility);
    }

    public static RfPermission fromMPermission(MPermission p) {
        // A null MPermission yields null instead of throwing.
        if (p == null) return null;
        // State and visibility go through the constructor, so an unknown name throws there before
        // any other field is set.
        RfPermission permission = new RfPermission(p.getState(), p.getStateTimestamp(), p.getVisibilityType());
        permission.id = p.getId();
        // valueOf again, so any string other than exactly CREATOR or MEMBER throws.
        permission.type = PermissionType.valueOf(p.getPermissionType());
        permission.valid = p.getValid();
        permission.timestamp = p.getPermissionTimestamp();
        // The public user is rebuilt as a new RfUser with only id, name and picture URL set, and
        // its other fields keep their defaults.
        RfUser user = new RfUser();
        user.setId(p.getUserId());
        user.setName(p.getName());
        user.setPictureUrl(p.getPictureUrl());
        permission.publicUser = user;
        permission.notify = p.getNotify();
        permission.notifyMyself = p.getNotifyMyself();
        permission.locationSettings = LocationSettingsResult.valueOf(p.getLocationSettings());
        // A contact is built only when a contact id exists, and otherwise contact stays null.
        // Missing timestamps become 0 and a missing muted value becomes false, so a row that has
        // only contact id 7 gives contact 7 with both timestamps 0, muted false and a null name.
        if (p.getContactId() != null) {
            permission.contact = new RfContact(p.getContactId(),
                    p.getContactTimeStamp() == null ? 0 : p.getContactTimeStamp(),
                    p.getContactStateTimestamp() == null ? 0 : p.getContactStateTimestamp(),
                    p.getContactName(),
                    p.getContactMuted() != null && p.getContactMuted());
        }
        permission.zoneUpdateTimestamp = p.getZoneUpdateTimestamp();
        return permission;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public RfUser getPublicUser() { return publicUser; }
    public void setPublicUser(RfUser publicUser) { this.publicUser = publicUser; }
    public RfContact getContact() { return contact; }
    public void setContact(RfContact contact) { this.contact = contact; }
    public PermissionType getType() { return type; }
    public void setType(PermissionType type) { this.type = type; }
    public VisibilityType getVisibility() { return visibility; }
    public void setVisibility(VisibilityType visibility) { this.visibility = visibility; }
    public StateType getState() { return state; }
    public void setState(StateType state) { this.state = state; }
    public long getStateTimestamp() { return stateTimestamp; }
    public void setStateTimestamp(long stateTimestamp) { this.stateTimestamp = stateTimestamp; }
    public boolean isValid() { return valid; }
    public void setValid(boolean valid) { this.valid = valid; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public boolean isNotify() { return notify; }
    public void setNotify(boolean notify) { this.notify = notify; }
    public boolean isNotifyMyself() { return notifyMyself; }
    public void setNotifyMyself(boolean notifyMyself) { this.notifyMyself = notifyMyself; }
    public LocationSettingsResult getLocationSettings() { return locationSettings; }
    public void setLocationSettings(LocationSettingsResult locationSettings) { this.locationSettings = locationSettings; }
    public String getZoneUpdateTimestamp() { return zoneUpdateTimestamp; }
    public void setZoneUpdateTimestamp(String zoneUpdateTimestamp) { this.zoneUpdateTimestamp = zoneUpdateTimestamp; }
    public boolean getSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
