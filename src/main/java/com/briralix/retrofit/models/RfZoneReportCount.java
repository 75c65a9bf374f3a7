/*
 * Wraps a single int total, which is 0 until set.
 */
package com.briralix.retrofit.models;

public class RfZoneReportCount {
    private int total;

    public RfZoneReportCount() {
    }

    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }
}
