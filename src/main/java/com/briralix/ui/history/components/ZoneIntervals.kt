/*
 * Holds one time span from startTime to endTime, flagged by inZone.
 */
package com.briralix.ui.history.components

data class ZoneIntervals(var startTime: Long, var endTime: Long, var inZone: Boolean)
