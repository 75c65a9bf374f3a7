package com.briralix.retrofit.models.user;

public class RfLoggedInUserAndStatusAndDevice extends RfLoggedInUserAndStatus {
    /** The device just registered; its secret is the access token of later requests. */
    public static class RfDevice {
        private String secret;

        public RfDevice() {
        }

        public String getSecret() { return secret; }
        public void setSecret(String secret) { this.secret = secret; }
    }

    private RfDevice device;

    public RfLoggedInUserAndStatusAndDevice() {
    }

    public RfDevice getDevice() { return device; }
    public void setDevice(RfDevice device) { this.device = device; }
}
