/*
 * Adds an idToken, fixed at construction and with no getter, to RfPostDeviceData, whose
 * constructor receives the Context.
 */
package com.briralix.retrofit.models.user;

import android.content.Context;

import com.briralix.retrofit.models.RfPostDeviceData;

public class RfLoginOrRegisterDevice extends RfPostDeviceData {
    private final String idToken;

    public RfLoginOrRegisterDevice(Context context, String idToken) {
        super(context);
        this.idToken = idToken;
    }
}
