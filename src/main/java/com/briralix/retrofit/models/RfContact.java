/*
 * Holds one contact: its id, a name, a muted flag and two separate timestamps, one for the contact
 * itself and one for its state.
 */
package com.briralix.retrofit.models;

public class RfContact {
    private long id;
    private long timestamp;
    private long stateTimestamp;
    private String name;
    private boolean muted;

    public RfContact() {
    }

    /**
     * Sets all five fields at once. RfPermission.fromMPermission calls it, passing 0 for a missing
     * timestamp and false for a missing muted value.
     */
    public RfContact(long id, long timestamp, long stateTimestamp, String name, boolean muted) {
        this.id = id;
        this.timestamp = timestamp;
        this.stateTimestamp = stateTimestamp;
        this.name = name;
        this.muted = muted;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public long getStateTimestamp() { return stateTimestamp; }
    public void setStateTimestamp(long stateTimestamp) { this.stateTimestamp = stateTimestamp; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isMuted() { return muted; }
    public void setMuted(boolean muted) { this.muted = muted; }
}
