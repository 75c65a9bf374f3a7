/*
 * Pairs a requesting user with a zone under a request id and a timestamp. Both id and timestamp
 * are primitive longs, so an unset one reads as 0 rather than null.
 */
package com.briralix.retrofit.models;

import com.briralix.models.Zone;
import com.briralix.retrofit.models.user.RfUser;

public class RfInviteRequest {
    private long id;
    private RfUser requester;
    private Zone zone;
    private long timestamp;

    public RfInviteRequest() {
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public RfUser getRequester() { return requester; }
    public void setRequester(RfUser requester) { this.requester = requester; }
    public Zone getZone() { return zone; }
    public void setZone(Zone zone) { this.zone = zone; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
}
