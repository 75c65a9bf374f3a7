package com.briralix.retrofit.models.user;

/** The signed-in user and where the sign-up stands: status is UNAUTHENTICATED, EMAIL_NOT_VERIFIED, NEED_PROVIDE_DETAILS or AUTHENTICATED. */
public class RfLoggedInUserAndStatus {
    private RfUser user;
    private String status;
    private boolean needEmail;
    // Public fields under these exact names, as the callers read them.
    public String MIN_APP_VERSION;
    public String LATEST_APP_VERSION;
    public String APP_PACKAGE_NAME;

    public RfLoggedInUserAndStatus() {
    }

    public RfUser getUser() { return user; }
    public void setUser(RfUser user) { this.user = user; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public boolean isNeedEmail() { return needEmail; }
    public void setNeedEmail(boolean needEmail) { this.needEmail = needEmail; }

    public boolean isUnauthenticated() { return "UNAUTHENTICATED".equals(status); }
    public boolean isEmailNotVerified() { return "EMAIL_NOT_VERIFIED".equals(status); }
    public boolean isNeedProvideDetails() { return "NEED_PROVIDE_DETAILS".equals(status); }
    public boolean isAuthenticated() { return "AUTHENTICATED".equals(status); }
}
