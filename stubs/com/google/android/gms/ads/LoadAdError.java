// Stand-in for AdMob's LoadAdError (com.google.android.gms:play-services-ads).
package com.google.android.gms.ads;

/**
 * Only a code and message are held here, while AdMob's also carries a domain, cause and response
 * info.
 */
public class LoadAdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill: there is no ad server here.");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
