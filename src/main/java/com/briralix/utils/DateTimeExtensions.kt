/*
 * Receiver-style forms that forward to the top-level getDate and getShortedTime helpers.
 */
package com.briralix.utils

fun Long.getDate(withSeconds: Boolean = false): String = getDate(this, withSeconds)

fun Long?.getShortedTime(withSeconds: Boolean = false): String = getShortedTime(this, withSeconds)
