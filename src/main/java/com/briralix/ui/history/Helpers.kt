package com.briralix.ui.history

import com.briralix.retrofit.models.PermissionAndUser
import com.briralix.retrofit.models.PermissionAndUser.SimpleStateLog
import com.briralix.retrofit.models.RfPermission
import com.briralix.ui.history.components.ZoneIntervals

import java.util.Calendar
import java.util.TimeZone

/**
 * Convert UTC timestamp to LT (beginning of day)
 *
 * @param {Long} utcTime timestamp in UTC
 *
 * @return {Long} Beginning of that day in local time
 */
fun fromUTCtoLTbeginningOfDay(utcTime: Long): Long {
    // Reads the calendar date as seen in UTC, not in the device zone.
    val calBegOfDayUTC = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
    calBegOfDayUTC.timeInMillis = utcTime

    // Starts from "now", but every field below is overwritten, so only the calendar date of
    // utcTime survives. Example: at UTC+2, 23:30 UTC on day D is 01:30 local on day D+1, yet the
    // result is local midnight of day D.
    val calBegOfDayZone = Calendar.getInstance()
    calBegOfDayZone.set(Calendar.YEAR, calBegOfDayUTC.get(Calendar.YEAR))
    calBegOfDayZone.set(Calendar.MONTH, calBegOfDayUTC.get(Calendar.MONTH))
    calBegOfDayZone.set(Calendar.DAY_OF_MONTH, calBegOfDayUTC.get(Calendar.DAY_OF_MONTH))
    calBegOfDayZone.set(Calendar.HOUR_OF_DAY, 0)
    calBegOfDayZone.set(Calendar.MINUTE, 0)
    calBegOfDayZone.set(Calendar.SECOND, 0)
    calBegOfDayZone.set(Calendar.MILLISECOND, 0)

    return calBegOfDayZone.timeInMillis
}

/**
 *
 *  Convert LT to UTC timestamp (beginning of day)
 * @param ltTime In milliseconds
 * @return Long
 */
fun fromLTtoUTCbeginningOfDay(ltTime: Long): Long {
    // Inverse of fromUTCtoLTbeginningOfDay: the local calendar date of ltTime is mapped to
    // midnight UTC of that same date.
    val calBegOfDayZone = Calendar.getInstance()
    calBegOfDayZone.timeInMillis = ltTime

    val calBegOfDayUTC = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
    calBegOfDayUTC.set(Calendar.YEAR, calBegOfDayZone.get(Calendar.YEAR))
    calBegOfDayUTC.set(Calendar.MONTH, calBegOfDayZone.get(Calendar.MONTH))
    calBegOfDayUTC.set(Calendar.DAY_OF_MONTH, calBegOfDayZone.get(Calendar.DAY_OF_MONTH))
    calBegOfDayUTC.set(Calendar.HOUR_OF_DAY, 0)
    calBegOfDayUTC.set(Calendar.MINUTE, 0)
    calBegOfDayUTC.set(Calendar.SECOND, 0)
    calBegOfDayUTC.set(Calendar.MILLISECOND, 0)

    return calBegOfDayUTC.timeInMillis
}

/**
 * 1. Get beginning of Today
 */
fun beginningOfTodayTimestamp(): Long {
    val begOfDay = Calendar.getInstance()
    begOfDay[Calendar.HOUR_OF_DAY] = 0
    begOfDay[Calendar.MINUTE] = 0
    begOfDay[Calendar.SECOND] = 0
    begOfDay[Calendar.MILLISECOND] = 0

    return begOfDay.timeInMillis
}

/**
 * Beginning of month that will be shown
 *
 * @param shiftMonth added to current month to find beginning of that new month
 */
fun beginningOfMonthTimestamp(shiftMonth: Int = 0): Long {
    val begOfMonth = Calendar.getInstance()
    // Day is pinned to 1 before adding months, so the shift never clamps or spills; shiftMonth =
    // -1 gives the first of last month, and year boundaries roll over through add.
    begOfMonth[Calendar.DAY_OF_MONTH] = 1

    begOfMonth[Calendar.HOUR_OF_DAY] = 0
    begOfMonth[Calendar.MINUTE] = 0
    begOfMonth[Calendar.SECOND] = 0
    begOfMonth[Calendar.MILLISECOND] = 0

    begOfMonth.add(Calendar.MONTH, shiftMonth)

    return begOfMonth.timeInMillis
}

/**
 * Check all in-zone periods of time
 *
 * @param data map (user_id to his StateLogs)
 * @param startTimestamp history must collect for dates later
 * @param endTimestamp history must collect for pass before it dates
 *
 * @return Map<Long, List<ZoneIntervals>> usesrId and their intervals
 */
fun collectUsersInZoneIntervals(
    data: Map<Long, PermissionAndUser>,
    startTimestamp: Long,
    endTimestamp: Long
): Map<Long, List<ZoneIntervals>> {
    val usersWithIntervals = mutableMapOf<Long, MutableList<ZoneIntervals>>()
    data.forEach { (userId, permAndUser) ->
        val permission = permAndUser.permission
        val stateLogs = permAndUser.stateLogs
        // Every user gets an entry, even when no interval is found.
        usersWithIntervals[userId] = mutableListOf()

        // 1.
        val filteredLogs = if (stateLogs != null && stateLogs.isNotEmpty())
            // Both bounds are inclusive; logs are sorted so each log closes the interval opened by
            // the previous one.
            stateLogs.filter { log: SimpleStateLog ->
                log.timestamp in startTimestamp..endTimestamp
            }.sortedBy { it.timestamp }
        else listOf()

        // 2.
        if (filteredLogs.isNotEmpty()) {
            // 2.1 Which state was in first log
            var startTimeIn: Long = startTimestamp
            // Before the first log the user is taken to be in the opposite state of that log.
            // Example: start 0, end 100, logs IN@20 and OUT@70 give (0,20,out), (20,70,in),
            // (70,100,out).
            var inZone = false

            // 2.2 Iterate through all logs and mark IN time (or OUT time)
            filteredLogs.forEach { log: SimpleStateLog ->
                if (log.inZone) {
                    inZone = true

                    // 2.2.2 save OUT time if exists
                    if (log.timestamp - startTimeIn > 0) {
                        // Zero-length intervals, such as a log exactly at startTimestamp, are
                        // skipped.
                        usersWithIntervals[userId]?.add(
                            ZoneIntervals(startTimeIn, log.timestamp, false)
                        )
                    }
                    startTimeIn = log.timestamp
                } else {
                    inZone = false

                    // 2.1.2 save IN time if exists
                    if (log.timestamp - startTimeIn > 0) {
                        usersWithIntervals[userId]?.add(
                            ZoneIntervals(startTimeIn, log.timestamp, true)
                        )
                    }
                    startTimeIn = log.timestamp
                }
            }

            // 2.3 stored TS because if the last value was IN => count IN until endTimestamp
            // if the last value was OUT => count OUT until endTimestamp
            if (inZone) {
                usersWithIntervals[userId]?.add(ZoneIntervals(startTimeIn, endTimestamp, true))
            } else {
                usersWithIntervals[userId]?.add(ZoneIntervals(startTimeIn, endTimestamp, false))
            }
        } else if (permission?.state == RfPermission.StateType.IN) {
            // 3. Add the whole period only if the User was IN zone before startTimestamp
            if (permission.stateTimestamp < startTimestamp) {
                usersWithIntervals[userId]?.add(ZoneIntervals(startTimestamp, endTimestamp, true))
            }
        }
    }

    return usersWithIntervals
}

/**
 * Count how much time user spent in zone during day (in milliseconds)
 * Map<userId, milliseconds>
 *
 * @param intervals contains list of time intervals from start
 * of the day till end of the day
 */
fun countUsersInZone(intervals: Map<Long, List<ZoneIntervals>>): Map<Long, Long> {
    // Users with no IN interval are absent from the result rather than mapped to 0.
    val usersInZoneDuration = mutableMapOf<Long, Long>()

    intervals.forEach { (userId: Long, list: List<ZoneIntervals>) ->
        list.forEach { intervals: ZoneIntervals ->
            if (intervals.inZone) {
                if (usersInZoneDuration[userId] == null) {
                    usersInZoneDuration[userId] = intervals.endTime - intervals.startTime
                } else {
                    usersInZoneDuration[userId] =
                        usersInZoneDuration[userId]!! + intervals.endTime - intervals.startTime
                }
            }
        }
    }

    return usersInZoneDuration
}


/**
 * 1. Count how much time user spent in zone between given DayPeriod (in milliseconds)
 * Map<userId, milliseconds>
 *
 * 2. Calculate how much the User spent in zone (in milliseconds)
 *  Map<userId, milliseconds>
 *
 * @param {Map<Long, List<ZoneIntervals>>} intervals contains list of time intervals from day start
 * till end of the day
 * @param startTimestamp {Long} StartTime of pass period
 * @param endTimestamp {Long} End of Pass period (now or end of the Day)
 */
fun countUsersInZoneInTime(
    intervals: Map<Long, List<ZoneIntervals>>,
    startTimestamp: Long,
    endTimestamp: Long
): Map<Long, Long?> {
    // 1.
    val usersInZoneDuration = mutableMapOf<Long, Long?>()

    // 2.
    intervals.forEach { (userId: Long, list: List<ZoneIntervals>) ->
        for (i in list.indices) {
            // Expects each list ordered by startTime, as collectUsersInZoneIntervals produces; the
            // first IN interval overlapping the period is clipped here, the rest in the loop
            // below. Users with no overlapping IN interval get no entry.
            val interval: ZoneIntervals = list[i]

            when {
                // 2.1. Interval must be IN ZONE
                !interval.inZone -> {
                    // 2.2 if interval.inZone == false - check next items
                    continue
                }

                // 2.2. Interval started or ended during the startTimestamp-endTimestamp period
                interval.startTime in startTimestamp..endTimestamp
                        || interval.endTime in startTimestamp..endTimestamp
                        || (
                        interval.startTime < startTimestamp
                                && interval.endTime > endTimestamp)-> {

                    // When startTime <= endTime, one branch below always assigns, so the !! in the
                    // loop below holds. Example: period 10..50 with IN(0,20), OUT(20,30),
                    // IN(30,60) gives 10 here, then 50-30=20 below, total 30.
                    when {
                        // 2.2.1. Interval starts within the period and ends after it
                        interval.startTime in startTimestamp..endTimestamp
                                && interval.endTime >= endTimestamp -> {
                            usersInZoneDuration[userId] = endTimestamp - interval.startTime
                            break
                        }

                        // 2.2.2. Interval starts before and ends after the day
                        interval.startTime < startTimestamp
                                && interval.endTime >= endTimestamp -> {
                            usersInZoneDuration[userId] = endTimestamp - startTimestamp
                            break
                        }

                        // 2.2.3. Interval starts before and ends in the day
                        interval.endTime in startTimestamp..endTimestamp
                                && interval.startTime <= startTimestamp -> {
                            usersInZoneDuration[userId] = interval.endTime - startTimestamp
                        }
                        interval.startTime in startTimestamp..endTimestamp
                                && interval.endTime <= endTimestamp -> {
                            usersInZoneDuration[userId] = interval.endTime - interval.startTime
                        }
                    }

                    // 2.3. need to check all next values until find the end of this interval
                    for (n in i + 1 until list.size) {
                        val nextInterval = list[n]

                        when {
                            // 2.3.1. the next interval must be inZone == true
                            !nextInterval.inZone -> continue

                            // 2.3.2. Nearest `inZone == true` interval starts at or after end of period
                            nextInterval.startTime >= endTimestamp -> break

                            // 2.3.3. Nearest `inZone == true` interval ends within the day period
                            nextInterval.endTime < endTimestamp -> {
                                // Only the end is checked; the start is not clipped because sorted
                                // order puts it after the first interval.
                                usersInZoneDuration[userId] = usersInZoneDuration[userId]!! +
                                        nextInterval.endTime - nextInterval.startTime
                            }

                            // 2.3.4. Nearest `inZone == true` interval ends after the day period
                            nextInterval.endTime >= endTimestamp -> {
                                usersInZoneDuration[userId] = usersInZoneDuration[userId]!! +
                                        endTimestamp - nextInterval.startTime
                                break
                            }
                        }
                    }

                    // following intervals were already summed above
                    break
                }

                // 2.3. Interval starts later than current day
                interval.startTime > endTimestamp -> {
                    continue
                }
            }
        }
    }

    return usersInZoneDuration
}
