/*
 * Wraps one token string, which is null until setToken runs.
 */
package com.briralix.retrofit.models;

public class RfFirebaseToken {
    private String token;

    public RfFirebaseToken() {
    }

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
}
