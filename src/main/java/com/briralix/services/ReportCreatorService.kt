/*
 * Builds a one-month report of minutes per user per day for one zone, inside a foreground service.
 * onStartCommand reads the start timestamp and zone id and sets the end one calendar month later.
 * It then asks the server for the total event count and pages through report portions by cursor,
 * merging each user's state logs. Finally it turns the merged logs into intervals and stores
 * per-day minutes locally. These steps run as chained asynchronous callbacks that share the fields
 * below, so they must run in that order; progress is broadcast after each portion, and a network
 * error or the end of storing stops the service.
 */
package com.briralix.services

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.briralix.R
import com.briralix.objectbox.models.MMinZone
import com.briralix.objectbox.models.MUserMinutesInDay
import com.briralix.objectbox.providers.deleteUserMinutesForDateAndZone
import com.briralix.objectbox.providers.getMinZoneFromBox
import com.briralix.objectbox.providers.storeUserMinutesInDay
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.PermissionAndUser
import com.briralix.retrofit.models.PermissionAndUserPortion
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.RfZoneReportCount
import com.briralix.ui.history.collectUsersInZoneIntervals
import com.briralix.ui.history.countUsersInZoneInTime
import com.briralix.utils.logToConsole
import com.briralix.utils.monthIntToStr
import com.google.gson.Gson
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class ReportCreatorService : Service() {

    /**
     * Set from the count request and used as the denominator for the progress percentage.
     */
    var totalEvents: Int = 0
    /**
     * Summed from the checked value of each portion, so it grows across pages.
     */
    var checkedEvents: Int = 0

    /**
     * Null before the first portion request; while the server returns a non-null value, another
     * portion is requested with it.
     */
    var cursor : String? = null
    /**
     * Keyed by user id and merged across all portions before intervals are computed.
     */
    var userIdToPermission = mutableMapOf<Long, PermissionAndUser>()
    private var minZone: MMinZone? = null

    private var startTimestamp: Long = -1L
    private var endTimestamp: Long = -1L
    private var zoneId: Long = -1L
    /**
     * Stays empty when the zone is not found locally, so the notification and broadcasts then
     * carry empty details.
     */
    private var details: String = ""

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // A missing extra yields -1, which is used as is.
        startTimestamp = intent.getLongExtra("timestamp", -1L)
        zoneId = intent.getLongExtra("zoneId", -1)

        minZone = getMinZoneFromBox(zoneId)

        // Calculate details text.
        minZone?.let {
            // The month name comes from the start timestamp, followed by the zone name in quotes.
            Calendar.getInstance().run {
                timeInMillis = startTimestamp
                details = "${monthIntToStr(
                    this@ReportCreatorService,
                    get(Calendar.MONTH)
                )} ${getString(R.string.in_zone)} \"${it.name}\""
            }
        }

        Calendar.getInstance().run {
            timeInMillis = startTimestamp
            // add() keeps the day and time of day, e.g. 1 March 00:00 gives 1 April 00:00; a start
            // on 31 January ends on the last day of February.
            add(Calendar.MONTH, 1)
            endTimestamp = timeInMillis
        }

        // details must already be computed here because the notification text is read from it.
        startForeground(324, getNotification())
        // The first broadcast always reports 0, since totalEvents is still 0.
        sendProgress()
        startRetrievingData()

        return START_NOT_STICKY
    }

    private fun startRetrievingData() {
        val rfService =
            RetrofitConnectors.getMZonesConnector(this)

        val postObject =
            TimeIntervalInZone(
                startTimestamp,
                endTimestamp,
                zoneId
            )
        val call = rfService.countEventsInZone(
            RfPostDeviceObjectData(
                this,
                postObject
            )
        )
        call.enqueue(object : MyCallback<RfServerAnswer<RfZoneReportCount>>(this) {
            override fun onSuccess(t: RfServerAnswer<RfZoneReportCount>) {
                totalEvents = t.data.total
                logToConsole(
                    this@ReportCreatorService,
                    "ReportCreatorService",
                    "Got total data: $totalEvents"
                )

                // Portions are fetched only after the total is known, so progress has a
                // denominator.
                getNextPortionData()
            }

            override fun onInternetError(t: Throwable) {
                killService()
            }
        })
    }

    /**
     * Each successful response calls this again until the cursor is null, so only one portion
     * request is in flight at a time.
     */
    fun getNextPortionData() {
        val rfService =
            RetrofitConnectors.getMZonesConnector(this)
        val postObject =
            ReportPortionRequest(
                zoneId,
                startTimestamp,
                endTimestamp,
                cursor
            )
        val call = rfService.getReportPortion(
            RfPostDeviceObjectData(
                this,
                postObject
            )
        )
        call.enqueue(object : MyCallback<RfServerAnswer<PermissionAndUserPortion>>(this) {
            override fun onSuccess(t: RfServerAnswer<PermissionAndUserPortion>) {
                // Merge results with older one.
                checkedEvents += t.data.checked
                cursor = t.data.cursor
                for (entry in t.data.userIdToPermission) {
                    // A user's first portion stores its object; later portions append their state
                    // logs to that stored object in arrival order.
                    if (userIdToPermission[entry.key] == null) {
                        userIdToPermission[entry.key] = entry.value
                    } else {
                        userIdToPermission[entry.key]!!.stateLogs.addAll(entry.value.stateLogs)
                    }
                }

                // Update progress.
                sendProgress()

                if (cursor != null) {
                    getNextPortionData()
                } else {
                    computeIntervals()
                }
            }

            override fun onInternetError(t: Throwable) {
                killService()
            }
        })
    }

    fun computeIntervals() {
        logToConsole(
            this,
            "ReportCreatorService",
            Gson().toJson(userIdToPermission)
        )

        val allUserIntervals = collectUsersInZoneIntervals(
            userIdToPermission,
            startTimestamp,
            endTimestamp
        )

        var dayStartTimestamp = startTimestamp
        // Days are fixed 24-hour steps from startTimestamp, and only days that ended before now
        // are stored. E.g. with a start of 1 March 00:00 and now at 10 March 12:00, days starting
        // 1 to 9 March are stored.
        while (dayStartTimestamp < endTimestamp && dayStartTimestamp < Date().time - TimeUnit.DAYS.toMillis(1)) {
            val durations = countUsersInZoneInTime(
                allUserIntervals,
                dayStartTimestamp,
                dayStartTimestamp + TimeUnit.DAYS.toMillis(1)
            )

            // Store this day values.
            // First remove all the old ones.
            deleteUserMinutesForDateAndZone(dayStartTimestamp, zoneId)
            // Then put new ones.
            val userMinutesInDays = mutableListOf<MUserMinutesInDay>()
            // Every user with intervals gets a row for each day, with 0 when durations has no
            // entry for them.
            for ((userId, _) in allUserIntervals) {
                userMinutesInDays.add(
                    MUserMinutesInDay(
                        0,
                        dayStartTimestamp,
                        userId,
                        zoneId,
                        durations[userId] ?: 0
                    )
                )
            }
            storeUserMinutesInDay(userMinutesInDays)

            // Move to the next day.
            logToConsole(
                this,
                "ReportCreatorService",
                "Statistics to zone on day ${Date(dayStartTimestamp)}: " + Gson().toJson(
                    durations
                )
            )
            // Advances by exactly one day in milliseconds, not by calendar day.
            dayStartTimestamp += TimeUnit.DAYS.toMillis(1)
        }

        // Reached even when the loop stores no day, so the service always stops here.
        killService()
    }

    fun killService() {
        logToConsole(this, "ReportCreatorService", "killing service")
        // Passing true also removes the notification.
        stopForeground(true)
        stopSelf()
    }

    fun sendProgress() {
        val intent = Intent("ACTION_REPORT_CREATOR_PROGRESS")
        if (totalEvents > 0) {
            // Integer percent, e.g. 37 checked of 120 total gives 3700 / 120 = 30.
            val progress = (checkedEvents * 100) / totalEvents
            intent.putExtra("progress", progress)
        } else {
            intent.putExtra("progress", 0)
        }
        intent.putExtra("details", details)
        // Listeners filter on the action string above and read the progress and details extras.
        sendBroadcast(intent)
    }

    /**
     * Uses the channel id from resources; the text shows the details computed at start.
     */
    private fun getNotification(): Notification {
        val notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(
            this,
            getString(R.string.service_notification_channel_id)
        )
        notificationBuilder
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setSmallIcon(R.drawable.ic_summarize_black_24dp)
            .setWhen(System.currentTimeMillis())
            .setVibrate(longArrayOf(0))

        notificationBuilder.setContentTitle(getString(R.string.creating_report))
            .setContentText(details)

        return notificationBuilder.build()
    }
}
