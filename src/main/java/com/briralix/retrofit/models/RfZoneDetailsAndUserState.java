/*
 * Pairs a zone with one permission in it, a billing flag and the zone's creators.
 * RfContactInformation holds a list of these.
 */
package com.briralix.retrofit.models;

import com.briralix.models.Zone;

import java.util.List;

public class RfZoneDetailsAndUserState {
    private Zone zone;
    private RfPermission userPermission;
    private boolean fitToBilling;
    private List<RfPermission> creators;

    public RfZoneDetailsAndUserState() {
    }

    /**
     * Sets the zone, the permission and fitToBilling. creators is not a parameter and stays null
     * until setCreators runs.
     */
    public RfZoneDetailsAndUserState(Zone zone, RfPermission userPermission, boolean fitToBilling) {
        this.zone = zone;
        this.userPermission = userPermission;
        this.fitToBilling = fitToBilling;
    }

    public Zone getZone() { return zone; }
    public void setZone(Zone zone) { this.zone = zone; }
    public RfPermission getUserPermission() { return userPermission; }
    public void setUserPermission(RfPermission userPermission) { this.userPermission = userPermission; }
    public boolean isFitToBilling() { return fitToBilling; }
    public void setFitToBilling(boolean fitToBilling) { this.fitToBilling = fitToBilling; }
    public List<RfPermission> getCreators() { return creators; }
    public void setCreators(List<RfPermission> creators) { this.creators = creators; }
}
