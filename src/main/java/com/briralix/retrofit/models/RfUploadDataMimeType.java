/*
 * Adds a MIME type and a sub-path to the device envelope. Both are final and set only by the
 * constructor.
 */
package com.briralix.retrofit.models;

import android.content.Context;

public class RfUploadDataMimeType extends RfPostDeviceData {
    private final String mimeType;
    private final String subPath;

    public RfUploadDataMimeType(Context context, String mimeType, String subPath) {
        super(context);
        this.mimeType = mimeType;
        this.subPath = subPath;
    }
}
