package com.briralix.utils

import android.content.Context
import com.briralix.R
import java.util.Calendar
import java.util.Calendar.DATE
import java.util.Calendar.HOUR
import java.util.Calendar.HOUR_OF_DAY
import java.util.Calendar.MILLISECOND
import java.util.Calendar.MINUTE
import java.util.Calendar.MONTH
import java.util.Calendar.SECOND
import java.util.Calendar.YEAR
import java.util.Date

//Use 12h AM PM internal date and time formattings
const val AMPM = false

//Get date only [21.07.2016]
fun getDateOnly(timestamp: Long): String {
    // The calendar uses the device's default time zone, so the day, month and year are local.
    val cal = Calendar.getInstance()
    cal.timeInMillis = timestamp

    // MONTH is zero-based, so 1 is added: July is 6 and prints as "07".
    return twoNum(cal.get(DATE)) + "." + twoNum(cal.get(MONTH) + 1) + "." + cal.get(YEAR)
}

//Get date and time [21.07.2016 16:30:05]
fun getDate(timestamp: Long, withSeconds: Boolean = false): String {
    //get date without time
    val cal = Calendar.getInstance()
    cal.add(HOUR_OF_DAY, -cal.get(HOUR_OF_DAY))
    cal.add(MINUTE, -cal.get(MINUTE))
    cal.add(SECOND, -cal.get(SECOND))
    cal.add(MILLISECOND, -cal.get(MILLISECOND))

    //get dat and time of given timestamp
    cal.timeInMillis = timestamp

    //get date and time
    return twoNum(cal.get(DATE)) + "." + twoNum(cal.get(MONTH) + 1) + "." + cal.get(YEAR) + " " + getTime(timestamp, withSeconds)
}

//Get shorted Time for given date [today --> only time 16:30:05 ---- earlier --> 20.03.2016 18:30:05]
fun getShortedTime(timestamp: Long?, withSeconds: Boolean = false): String {
    if (timestamp != null) {

        //get date without time
        val cal = Calendar.getInstance()
        // Subtracting the current fields moves the calendar back to local midnight today.
        cal.add(HOUR_OF_DAY, -cal.get(HOUR_OF_DAY))
        cal.add(MINUTE, -cal.get(MINUTE))
        cal.add(SECOND, -cal.get(SECOND))
        cal.add(MILLISECOND, -cal.get(MILLISECOND))
        // Any timestamp before this instant falls on an earlier day.
        val daysInMillis = cal.timeInMillis

        //get dat and time of given timestamp
        cal.timeInMillis = timestamp

        //get shorted string
        if (daysInMillis - timestamp > 0) {
            // For an earlier day the full date is prefixed to the time.
            return "${twoNum(cal.get(DATE))}.${twoNum(cal.get(MONTH) + 1)}.${cal.get(YEAR)} ${getTime(timestamp, withSeconds)}"
        } else {
            // For today or any later instant only the time is shown.
            return "${getTime(timestamp, withSeconds)}"
        }
    } else {
        return "?"
    }
}

//Get time elapsed due to given start time [1d 16h 20m 5s]
fun getTimeElapsed(context: Context, timestamp: Long?): String {
    //if datetime exist
    if (timestamp != null) {
        //count time elapsed
        val milis = Date().time - timestamp

        return countTimeElapsed(context, milis)
    }
    //invalid time
    else {
        return "?"
    }
}

/**
 * Example: 90061000 ms is 90061 s, which gives 1501 min with 1 s left, then 25 h and 1 min, then 1
 * d and 1 h, so the output is day 1, hour 1, minute 1.
 */
fun countTimeElapsed(context: Context, elapsed: Long, stopByHours: Boolean = false): String {
    var zbytok = elapsed / 1000

    var min = if (zbytok >= 60) zbytok / 60 else 0L
    zbytok -= min * 60

    var hour = if (min >= 60) min / 60 else 0L
    min -= hour * 60

    // With stopByHours the days stay 0, so hours keep the whole count, such as 25.
    val days = if (hour >= 24 && !stopByHours) hour / 24 else 0L
    hour -= days * 24

    //build result list
    var result = ""

    //days
    if (days > 0) {
        result += days.toString() + context.getString(R.string.day_short) + " "
    }

    //hours
    if (hour > 0) {
        result += hour.toString() + context.getString(R.string.hours_short) + " "
    }

    //minutes
    if (min > 0) {
        result += min.toString() + context.getString(R.string.minutes_short) + " "
    }

    //seconds
    if ((hour + days) == 0L) {
        // Seconds appear only when there are no hours or days, so 0 ms still yields a seconds
        // entry.
        result += zbytok.toString() + context.getString(R.string.seconds_short) + " "
    }

    // This trim drops the trailing space left after the last unit.
    return result.trim()
}

//Get time interval from milliseconds [04:50:05], whole days are dropped
fun countTimeInterval(total: Long?, withSeconds: Boolean = false): String {
    if (total != null) {
        // Integer division drops the sub-second remainder.
        var zbytok = total / 1000

        //get minutes
        var min = if (zbytok >= 60) zbytok / 60 else 0L
        zbytok -= min * 60

        //get hours
        var hour = if (min >= 60) min / 60 else 0L
        min -= hour * 60

        //keep only hours of the day
        if (hour >= 24) {
            // This keeps hours modulo 24, so 27 h shows as 03.
            hour -= hour / 24 * 24
        }

        // Example: 17405000 ms gives 290 min and 5 s, then 4 h and 50 min, which prints as
        // "04:50:05".
        return twoNum(hour.toInt()) + ":" + twoNum(min.toInt()) +
                if (withSeconds) {
                    ":" + twoNum(zbytok.toInt())
                }
                else {
                    ""
                }
    } else
        return "-"
}

//Get time interval from time in sec [04:50], whole days are dropped
fun countTimeIntervalFromSeconds(secondsTotal: Long): String {
    //get minutes
    var minutes = if (secondsTotal >= 60) secondsTotal / 60 else 0L

    //get hours
    var hours = if (minutes >= 60) minutes / 60 else 0L
    // Leftover seconds are dropped, so 17405 prints as "04:50".
    minutes -= hours * 60

    //keep only hours of the day
    if (hours >= 24) {
        hours -= hours / 24 * 24
    }

    return twoNum(hours.toInt()) + ":" + twoNum(minutes.toInt())
}

//Get time [16:30:05]
fun getTime(timestamp: Long, withSeconds: Boolean = false): String {
    // When AMPM is on, hour 0 shows as 12, with no AM/PM marker added.
    val cal = Calendar.getInstance()
    cal.timeInMillis = timestamp

    //adjust hour to 12h system
    val hour = if (AMPM && cal.get(HOUR) == 0) 12 else if (AMPM) cal.get(HOUR) else cal.get(HOUR_OF_DAY)

    //get date and time by timestamp
    return twoNum(hour) + ":" + twoNum(cal.get(MINUTE)) + if (withSeconds) ":" + twoNum(cal.get(SECOND)) else ""
}

//generate always two digits of int
fun twoNum(number: Int): String {
    // Single digits get a leading zero, so 7 prints as "07".
    if (number < 10) {
        return "0" + number
    } else {
        return number.toString()
    }
}

//get month and year by date [August 2016]
fun getMonthOfTimestamp(context: Context, timestamp: Long?): String {
    if (timestamp != null) {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp
        // MONTH is zero-based, which matches the Calendar constants that monthIntToStr checks.
        return monthIntToStr(context, calendar.get(MONTH)) + " " + calendar.get(YEAR)
    }

    return "???"
}

//get month name by month number [August]
fun monthIntToStr(context: Context, month: Int): String {
    // Any value that is not January through November, even one out of range, maps to December.
    when (month) {
        Calendar.JANUARY -> return context.getString(R.string.january)
        Calendar.FEBRUARY -> return context.getString(R.string.february)
        Calendar.MARCH -> return context.getString(R.string.march)
        Calendar.APRIL -> return context.getString(R.string.april)
        Calendar.MAY -> return context.getString(R.string.may)
        Calendar.JUNE -> return context.getString(R.string.june)
        Calendar.JULY -> return context.getString(R.string.july)
        Calendar.AUGUST -> return context.getString(R.string.august)
        Calendar.SEPTEMBER -> return context.getString(R.string.september)
        Calendar.OCTOBER -> return context.getString(R.string.october)
        Calendar.NOVEMBER -> return context.getString(R.string.november)
        else -> return context.getString(R.string.december)
    }
}

//get short day name by day of week
fun dayOfWeekIntToStr(context: Context, dayOfWeek: Int): String {
    // This expects Calendar.DAY_OF_WEEK values, and any other value gives "?".
    when (dayOfWeek) {
        Calendar.MONDAY -> return context.getString(R.string.monday_short)
        Calendar.TUESDAY -> return context.getString(R.string.tuesday_short)
        Calendar.WEDNESDAY -> return context.getString(R.string.wednesday_short)
        Calendar.THURSDAY -> return context.getString(R.string.thursday_short)
        Calendar.FRIDAY -> return context.getString(R.string.friday_short)
        Calendar.SATURDAY -> return context.getString(R.string.saturday_short)
        Calendar.SUNDAY -> return context.getString(R.string.sunday_short)
        else -> return "?"
    }
}
