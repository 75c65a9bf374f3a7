/*
 * Receiver forms for Activity and ZoneType that forward to top-level helpers, passing the receiver
 * as the first argument.
 */
package com.briralix.utils

import android.app.Activity
import com.briralix.listeners.SimpleOnCompleteListener
import com.briralix.models.ZoneCategory
import com.briralix.models.ZoneType

// A null msg shows the dialog with the title only.
fun Activity.showMsgDialog(title: Int, msg: Int?, listener: SimpleOnCompleteListener?) =
    showMsgDialog(this, title, msg?.let { getString(it) }, listener)

/**
 * In this overload msg is text passed through as given, with no resource lookup.
 */
fun Activity.showMsgDialog(title: Int, msg: String, listener: SimpleOnCompleteListener?) =
    showMsgDialog(this, title, msg, listener)

/**
 * A null receiver is passed on unchanged.
 */
fun Activity?.hideKeyboard() = hideKeyboard(this)

fun ZoneType.getZoneCategoryImg(zoneCategory: ZoneCategory): Int = getZoneCategoryImg(this, zoneCategory)
