/*
 * Holds a nullable cursor string and two boolean flags as one mutable value.
 */
package com.briralix.objectbox.providers

/**
 * Properties are var, so equals and hashCode change whenever a field is reassigned.
 */
data class ContactsRequest(
    var cursor: String?,
    var detailedData: Boolean,
    var includeMyself: Boolean
)
