package com.briralix.retrofit.models

import android.content.Context

/** Sets one key of the server object with id [obj]. */
class RfUpdateKeyValueOfObject(val obj: Long?, val key: String, val value: Any, context: Context) : RfPostDeviceData(context)
