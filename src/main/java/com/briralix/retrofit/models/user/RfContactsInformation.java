/*
 * Carries a cursor string and a list of RfContactInformation entries, with a no-argument
 * constructor and a getter and setter for each field.
 */
package com.briralix.retrofit.models.user;

import java.util.List;

public class RfContactsInformation {
    private String cursor;
    /**
     * Stays null until set, and getList returns it as it is, so readers can get null rather than
     * an empty list.
     */
    private List<RfContactInformation> list;

    public RfContactsInformation() {
    }

    public String getCursor() { return cursor; }
    public void setCursor(String cursor) { this.cursor = cursor; }
    public List<RfContactInformation> getList() { return list; }
    public void setList(List<RfContactInformation> list) { this.list = list; }
}
