/*
 * Pairs a user with a timestamp and an inZone flag; timestamp is a boxed Long, null until set,
 * while inZone starts false.
 */
package com.briralix.retrofit.models.user;

public class RfUserState {
    private Long timestamp;
    private RfUser user;
    private boolean inZone;

    public RfUserState() {
    }

    public Long getTimestamp() { return timestamp; }
    public void setTimestamp(Long timestamp) { this.timestamp = timestamp; }
    public RfUser getUser() { return user; }
    public void setUser(RfUser user) { this.user = user; }
    public boolean getInZone() { return inZone; }
    public void setInZone(boolean inZone) { this.inZone = inZone; }
}
