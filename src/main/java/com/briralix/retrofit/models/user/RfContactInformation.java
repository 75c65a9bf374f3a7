/*
 * Gathers the data for one contact: the user, the contact record, location settings, the time of
 * the last known location, a billing flag and a list of zones with a permission in each.
 * fitToBilling is the only public field, and every other field goes through its accessor.
 */
package com.briralix.retrofit.models.user;

import com.briralix.managers.LocationSettingsResult;
import com.briralix.retrofit.models.RfContact;
import com.briralix.retrofit.models.RfZoneDetailsAndUserState;

import java.util.List;

public class RfContactInformation {
    private RfUser user;
    private RfContact contact;
    /**
     * Uses the same LocationSettingsResult type that RfPermission uses for its location settings.
     */
    private LocationSettingsResult locationSettings;
    // Time of the last known location, null when there is none.
    private Long lastKnownLocation;
    // Public: callers read it both as the field and as isFitToBilling.
    public boolean fitToBilling;
    /**
     * Starts null, and each entry holds a zone, a permission, a billing flag and the zone's
     * creators.
     */
    private List<RfZoneDetailsAndUserState> zoneAndStates;

    public RfContactInformation() {
    }

    public RfUser getUser() { return user; }
    public void setUser(RfUser user) { this.user = user; }
    public RfContact getContact() { return contact; }
    public void setContact(RfContact contact) { this.contact = contact; }
    public LocationSettingsResult getLocationSettings() { return locationSettings; }
    public void setLocationSettings(LocationSettingsResult locationSettings) { this.locationSettings = locationSettings; }
    public Long getLastKnownLocation() { return lastKnownLocation; }
    public void setLastKnownLocation(Long lastKnownLocation) { this.lastKnownLocation = lastKnownLocation; }
    public boolean isFitToBilling() { return fitToBilling; }
    public void setFitToBilling(boolean fitToBilling) { this.fitToBilling = fitToBilling; }
    public List<RfZoneDetailsAndUserState> getZoneAndStates() { return zoneAndStates; }
    public void setZoneAndStates(List<RfZoneDetailsAndUserState> zoneAndStates) { this.zoneAndStates = zoneAndStates; }
}
