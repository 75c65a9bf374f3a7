/*
 * Carries a single zone id in a mutable data class, so two instances with the same id compare
 * equal.
 */
package com.briralix.objectbox.providers

data class ZoneDetailsRequest(
    var id: Long
)
