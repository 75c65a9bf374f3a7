/*
 * Models one chat message: its sender, a Type, the text, read and deleted flags, and a list of
 * ReadBy entries that pair a reader's user id with a timestamp. The class only holds data, and
 * nothing keeps read consistent with readByList.
 */
package com.briralix.retrofit.models;

import com.briralix.retrofit.models.user.RfUser;

import java.util.List;

public class RfChatMessage {
    public enum Type { TEXT, IMAGE, EVENT }

    public static class ReadBy {
        private long userId;
        private long timestamp;

        public ReadBy() {
        }

        public long getUserId() { return userId; }
        public void setUserId(long userId) { this.userId = userId; }
        public long getTimestamp() { return timestamp; }
        public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    }

    /**
     * The primitive id reads 0 on a fresh instance, while timestamp is a boxed Long that stays
     * null until set.
     */
    private long id;
    private Type type;
    private String message;
    private RfUser user;
    private Long timestamp;
    private boolean read;
    private boolean deleted;
    /**
     * Starts null, not empty, so callers that iterate it need a null check.
     */
    private List<ReadBy> readByList;

    public RfChatMessage() {
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public Type getType() { return type; }
    public void setType(Type type) { this.type = type; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public RfUser getUser() { return user; }
    public void setUser(RfUser user) { this.user = user; }
    public Long getTimestamp() { return timestamp; }
    public void setTimestamp(Long timestamp) { this.timestamp = timestamp; }
    public boolean isRead() { return read; }
    /**
     * read is one flag kept apart from readByList.
     */
    public void setRead(boolean read) { this.read = read; }
    public boolean isDeleted() { return deleted; }
    public void setDeleted(boolean deleted) { this.deleted = deleted; }
    public List<ReadBy> getReadByList() { return readByList; }
    public void setReadByList(List<ReadBy> readByList) { this.readByList = readByList; }
}
