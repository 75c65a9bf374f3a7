/*
 * An action paired with its screen name, both fixed once constructed.
 */
package com.briralix.retrofit.models.user;

public class RfUserLog {
    private final String action;
    private final String screen;

    public RfUserLog(String action, String screen) {
        this.action = action;
        this.screen = screen;
    }
}
