/*
 * Keeps daily time totals per user and zone in ObjectBox and reads them back for one user and one
 * zone, keyed by day start.
 */
package com.briralix.objectbox.providers

import com.briralix.objectbox.models.MUserMinutesInDay
import com.briralix.objectbox.models.MUserMinutesInDay_
import io.objectbox.Box
import unnamed.ObjectBox

private val mUserMinutesInDayBox: Box<MUserMinutesInDay> = ObjectBox.boxStore.boxFor(MUserMinutesInDay::class.java)

/**
 * The query filters only on day and zone, so rows of every user for that day and zone are removed.
 * Storing a recomputed day after this leaves no duplicate rows.
 */
fun deleteUserMinutesForDateAndZone(dayStartTimestamp: Long, zoneId: Long) {
    val old = mUserMinutesInDayBox.query()
        .equal(MUserMinutesInDay_.dayStartTimestamp, dayStartTimestamp)
        .equal(MUserMinutesInDay_.zoneId, zoneId)
        .build().find()
    mUserMinutesInDayBox.remove(old)
}

/**
 * Rows with id 0 are inserted as new. Rows with an existing id overwrite that row.
 */
fun storeUserMinutesInDay(list: List<MUserMinutesInDay>) {
    mUserMinutesInDayBox.put(list)
}

/**
 * The user's stored days in the zone, keyed by the day start timestamp.
 */
fun getAllByUserInZone(userId: Long, zoneId: Long): Map<Long, MUserMinutesInDay> =
    mUserMinutesInDayBox.query()
        .equal(MUserMinutesInDay_.userId, userId)
        .equal(MUserMinutesInDay_.zoneId, zoneId)
        .build().find()
        .associateBy { it.dayStartTimestamp }
