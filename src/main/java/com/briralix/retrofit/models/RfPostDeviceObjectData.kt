package com.briralix.retrofit.models

import android.content.Context

/** The device envelope plus one payload, serialised as "data" by its runtime type. */
class RfPostDeviceObjectData(activity: Context?, body: Any?) : RfPostDeviceData(activity) {
    val data: Any? = body
}
