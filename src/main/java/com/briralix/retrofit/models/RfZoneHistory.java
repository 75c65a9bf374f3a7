/*
 * Holds one page of RfUserState entries and a cursor string for the next page, and both stay null
 * until set.
 */
package com.briralix.retrofit.models;

import com.briralix.retrofit.models.user.RfUserState;

import java.util.List;

public class RfZoneHistory {
    private List<RfUserState> states;
    private String cursor;

    public RfZoneHistory() {
    }

    public List<RfUserState> getStates() { return states; }
    public void setStates(List<RfUserState> states) { this.states = states; }
    public String getCursor() { return cursor; }
    public void setCursor(String cursor) { this.cursor = cursor; }
}
