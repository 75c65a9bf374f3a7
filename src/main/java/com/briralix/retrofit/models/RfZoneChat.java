/*
 * Holds one zone's chat: an id, the zone, a page of messages, a cursor string for further pages
 * and a creator flag. id and creator are primitives that default to 0 and false, while the object
 * fields start null.
 */
package com.briralix.retrofit.models;

import com.briralix.models.Zone;

import java.util.List;

public class RfZoneChat {
    private long id;
    private Zone zone;
    private List<RfChatMessage> messages;
    private String cursor;
    private boolean creator;

    public RfZoneChat() {
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public Zone getZone() { return zone; }
    public void setZone(Zone zone) { this.zone = zone; }
    public List<RfChatMessage> getMessages() { return messages; }
    public void setMessages(List<RfChatMessage> messages) { this.messages = messages; }
    public String getCursor() { return cursor; }
    public void setCursor(String cursor) { this.cursor = cursor; }
    public boolean isCreator() { return creator; }
    public void setCreator(boolean creator) { this.creator = creator; }
}
