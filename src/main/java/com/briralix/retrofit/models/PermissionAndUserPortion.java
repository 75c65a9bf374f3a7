/*
 * Holds one page of per-user results: a map from user id to PermissionAndUser, a cursor string for
 * the next page and an int checked count. The map and cursor stay null until set.
 */
package com.briralix.retrofit.models;

import java.util.Map;

public class PermissionAndUserPortion {
    private int checked;
    private String cursor;
    private Map<Long, PermissionAndUser> userIdToPermission;

    public PermissionAndUserPortion() {
    }

    public int getChecked() { return checked; }
    public void setChecked(int checked) { this.checked = checked; }
    public String getCursor() { return cursor; }
    public void setCursor(String cursor) { this.cursor = cursor; }
    public Map<Long, PermissionAndUser> getUserIdToPermission() { return userIdToPermission; }
    public void setUserIdToPermission(Map<Long, PermissionAndUser> userIdToPermission) { this.userIdToPermission = userIdToPermission; }
}
