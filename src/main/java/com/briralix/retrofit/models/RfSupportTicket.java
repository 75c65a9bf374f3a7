/*
 * Holds one support ticket: its Topic, its State, a timestamp, a page of RfChatMessage entries
 * with a cursor string for further pages, and a separate lastMessage. id and timestamp are boxed
 * Longs, so both stay null until set.
 */
package com.briralix.retrofit.models;

import java.util.List;

public class RfSupportTicket {
    public enum Topic { GENERAL, BILLING, TECHNICAL }

    public enum State { WAIT_SUPPORT, WAIT_FIX, WAIT_USER, CLOSED }

    private Long id;
    private Topic topic;
    private State state;
    private Long timestamp;
    private String cursor;
    private List<RfChatMessage> messages;
    /**
     * Kept apart from messages, and nothing here keeps it equal to the last entry of that list.
     */
    private RfChatMessage lastMessage;

    public RfSupportTicket() {
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Topic getTopic() { return topic; }
    public void setTopic(Topic topic) { this.topic = topic; }
    public State getState() { return state; }
    public void setState(State state) { this.state = state; }
    public Long getTimestamp() { return timestamp; }
    public void setTimestamp(Long timestamp) { this.timestamp = timestamp; }
    public String getCursor() { return cursor; }
    public void setCursor(String cursor) { this.cursor = cursor; }
    public List<RfChatMessage> getMessages() { return messages; }
    public void setMessages(List<RfChatMessage> messages) { this.messages = messages; }
    public RfChatMessage getLastMessage() { return lastMessage; }
    public void setLastMessage(RfChatMessage lastMessage) { this.lastMessage = lastMessage; }
}
