/*
 * Groups a member's permission, public profile and a list of in/out state entries into one mutable
 * holder that starts empty and is filled through setters. The two nested classes hold only the
 * data for one entry or one profile, and nothing here checks that the parts agree with each other.
 */
package com.briralix.retrofit.models;

import java.util.List;

/** One member's permission and state changes in a report. */
public class PermissionAndUser {
    /**
     * Each entry pairs a long timestamp with an inZone flag, and a fresh instance holds 0 and
     * false until set.
     */
    public static class SimpleStateLog {
        private long timestamp;
        private boolean inZone;

        public SimpleStateLog() {
        }

        public long getTimestamp() { return timestamp; }
        public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
        public boolean getInZone() { return inZone; }
        public void setInZone(boolean inZone) { this.inZone = inZone; }
    }

    public static class PublicUser {
        /**
         * A boxed Long, so an unset id stays null, unlike the primitive timestamp in
         * SimpleStateLog.
         */
        private Long id;
        private String name;
        private String pictureUrl;

        public PublicUser() {
        }

        public Long getId() { return id; }
        public void setId(Long id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getPictureUrl() { return pictureUrl; }
        public void setPictureUrl(String pictureUrl) { this.pictureUrl = pictureUrl; }
    }

    private RfPermission permission;
    private List<SimpleStateLog> stateLogs;
    private PublicUser user;

    public PermissionAndUser() {
    }

    public RfPermission getPermission() { return permission; }
    public void setPermission(RfPermission permission) { this.permission = permission; }
    public List<SimpleStateLog> getStateLogs() { return stateLogs; }
    public void setStateLogs(List<SimpleStateLog> stateLogs) { this.stateLogs = stateLogs; }
    public PublicUser getUser() { return user; }
    public void setUser(PublicUser user) { this.user = user; }
}
