/*
 * Adds one key and an untyped value to the device envelope. Both are fixed at construction, and
 * the class has no setters or getters.
 */
package com.briralix.retrofit.models;

import android.content.Context;

public class RfUpdateKeyValue extends RfPostDeviceData {
    private final String key;
    private final Object value;

    public RfUpdateKeyValue(String key, Object value, Context context) {
        super(context);
        this.key = key;
        this.value = value;
    }
}
