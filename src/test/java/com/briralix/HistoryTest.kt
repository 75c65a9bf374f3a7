/*
 * Exercises the zone history screen as its creator sees it: the day chart, the paged change list,
 * and the monthly report table with its CSV export. It also covers the refusal for members and the
 * pure functions that turn state logs into in-zone intervals and minute totals. Most tests build
 * one shared zone through zoneWithMember, so that the server holds Alice's zone, Bob's membership
 * and both users' check-in events, and the session ends as Alice. HistoryActivity is then opened
 * for that zone id, and its fragments are read back from the fragment manager. The report test
 * starts ReportCreatorService by hand and sets the running-services list that the screen polls.
 */
package com.briralix

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.briralix.constants.RuntimeConstants
import com.briralix.dialogs.ShowAdsOrSubscribeDialog
import com.briralix.managers.ZoneCheckInState
import com.briralix.models.MLatLng
import com.briralix.models.Zone
import com.briralix.models.ZoneCategory
import com.briralix.models.ZoneType
import com.briralix.objectbox.models.MMinZone
import com.briralix.objectbox.models.MUserMinutesInDay
import com.briralix.objectbox.providers.ZoneDetailsRequest
import com.briralix.objectbox.providers.getAllZonesViaBox
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.models.PermissionAndUser
import com.briralix.retrofit.models.RfPermission
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.services.ReportCreatorService
import com.briralix.ui.contact.ContactsInZoneActivity
import com.briralix.ui.history.HistoryActivity
import com.briralix.ui.history.beginningOfMonthTimestamp
import com.briralix.ui.history.beginningOfTodayTimestamp
import com.briralix.ui.history.collectUsersInZoneIntervals
import com.briralix.ui.history.components.ChartFragment
import com.briralix.ui.history.components.ListFragment
import com.briralix.ui.history.components.TableFragment
import com.briralix.ui.history.components.ZoneIntervals
import com.briralix.ui.history.countUsersInZone
import com.briralix.ui.history.countUsersInZoneInTime
import com.briralix.ui.joinZone.components.JoinInfo
import com.briralix.ui.zoneSettings.ShareLinkActivity
import com.evrencoskun.tableview.TableView
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.charts.PieChart
import com.google.android.material.datepicker.MaterialDatePicker
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** Zone history for its creator (chart, list, monthly report table and CSV), and the interval rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest : AppTest() {

    @Before
    fun setUp() {
        TestApp.picasso()
    }

    /**
     * A plain activity used as the context for every server call and for the intents that open the
     * screens.
     */
    private val host by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }
    /**
     * A getter, so the connector is fetched again for host on every use.
     */
    private val zones get() = RetrofitConnectors.getMZonesConnector(host)
    private fun data(body: Any) = RfPostDeviceObjectData(host, body)

    /**
     * The ids the tests need afterwards: the zone, and the two users whose rows and minutes are
     * checked.
     */
    private class Setup(val zoneId: Long, val aliceId: Long, val bobId: Long)

    /** Alice creates "Office", Bob joins it by its share link; each reports [aliceEvents] / [bobEvents] (inZone to time). */
    private fun zoneWithMember(tag: String, aliceEvents: List<Pair<Boolean, Long>>, bobEvents: List<Pair<Boolean, Long>>): Setup {
        // Each batch of events is sent while its owner is signed in and carries that owner's
        // permission id. That is why Alice's events go out before Bob signs in.
        val aliceId = TestApp.signInWithPicture(host, "$tag-alice@example.com", "Alice")
        val zone = TestApp.call(zones.create(data(Zone("Office", "", "${RuntimeConstants.BASE_URL}/files/office.png", ZoneType.RADIUS, ZoneCategory.WORK)
            .apply { center = MLatLng(52.5, 13.4); radius = 150.0 })))
        // The permission id comes from the zone details as seen by the user signed in. It both
        // shares the invite and keys Alice's events.
        val alicePerm = TestApp.call(zones.getZoneDetails(data(ZoneDetailsRequest(zone.id)))).myPermission.id
        // The secret of the first generated invite is the share code Bob joins with.
        val code = TestApp.call(zones.generateInvites(data(ShareLinkActivity.GenerateInvites("share_link", alicePerm, false))))[0].secret
        TestApp.call(zones.checkInOut(data(aliceEvents.map { ZoneCheckInState(zone.id, alicePerm, it.first, it.second) })))
        val bobId = TestApp.signInWithPicture(host, "$tag-bob@example.com", "Bob")
        TestApp.call(zones.join(data(JoinInfo(code, true, false, RfPermission.VisibilityType.CREATOR))))
        val bobPerm = TestApp.call(zones.getZoneDetails(data(ZoneDetailsRequest(zone.id)))).myPermission.id
        TestApp.call(zones.checkInOut(data(bobEvents.map { ZoneCheckInState(zone.id, bobPerm, it.first, it.second) })))
        // Signing Alice in again leaves every test on the creator's session.
        TestApp.signInWithPicture(host, "$tag-alice@example.com", "Alice")
        return Setup(zone.id, aliceId, bobId)
    }

    /**
     * HistoryActivity reads its zone from the "zone_id" extra.
     */
    private fun openHistory(zoneId: Long) = Robolectric.buildActivity(HistoryActivity::class.java,
        Intent(host, HistoryActivity::class.java).putExtra("zone_id", zoneId)).setup().get()

    @Test
    fun creatorSeesTheDayChartAndThePagedList() {
        val dayStart = beginningOfTodayTimestamp()
        val elapsed = Date().time - dayStart
        // Alice's visit lies between a quarter and a half of the time elapsed today, so it falls
        // within today at any hour the test runs.
        val aliceIn = dayStart + elapsed / 4
        val aliceOut = dayStart + elapsed / 2
        // Yesterday: 11 one-minute visits of Alice, then Bob enters at 22:00 and is still inside.
        val yesterday = (0 until 22).map { (it % 2 == 0) to dayStart - TimeUnit.HOURS.toMillis(12) + it * 60_000L }
        val s = zoneWithMember("hist", yesterday + listOf(true to aliceIn, false to aliceOut),
            listOf(true to dayStart - TimeUnit.HOURS.toMillis(2)))

        // before and after bracket the load, because Bob's open slice is counted up to the moment
        // it is computed.
        val before = Date().time
        val history = openHistory(s.zoneId)
        TestApp.waitFor("title") { history.findViewById<TextView>(R.id.textView_titleZoneDetails).text == "Office" }
        val chart = history.supportFragmentManager.fragments.filterIsInstance<ChartFragment>().single().requireView()
        val pie = chart.findViewById<PieChart>(R.id.chart_pie)
        TestApp.waitFor("pie") { pie.data != null }
        val after = Date().time
        assertEquals("Today", chart.findViewById<TextView>(R.id.label).text)

        // Bob was inside since yesterday: the whole day so far; Alice for her one visit; largest first.
        val slices = pie.data.dataSet.entries
        assertEquals(listOf("Bob", "Alice"), slices.map { it.label })
        // Bob's slice is the time from today's start to the load, checked against the bracket with
        // 100 ms of slack. Alice's slice equals her one visit, within 10.
        assertTrue(slices[0].value >= (before - dayStart) - 100 && slices[0].value <= (after - dayStart) + 100)
        assertEquals((aliceOut - aliceIn).toFloat(), slices[1].value, 10f)
        // Bars: Bob one in-zone stretch; Alice out, in, out (seconds).
        val bars = chart.findViewById<HorizontalBarChart>(R.id.horizontal_chart).data.dataSets.map { it.entries.single() }
        assertEquals(1, bars[0].yVals.size)
        assertEquals(true, bars[0].data)
        assertEquals(3, bars[1].yVals.size)
        assertEquals(false, bars[1].data)
        assertEquals((aliceOut - aliceIn) / 1000f, bars[1].yVals[1], 0.01f)

        // The date picker spans the last 100 days; confirming today's preselection reloads today.
        chart.findViewById<android.view.View>(R.id.date_section).performClick()
        // The picker is shown under the tag "tag".
        TestApp.waitFor("picker") { history.supportFragmentManager.findFragmentByTag("tag") != null }
        val picker = history.supportFragmentManager.findFragmentByTag("tag") as MaterialDatePicker<*>
        val today = MaterialDatePicker.todayInUtcMilliseconds()
        val constraints = picker.requireArguments().getParcelable<com.google.android.material.datepicker.CalendarConstraints>("CALENDAR_CONSTRAINTS_KEY")!!
        // The validator rejects a day 101 days back and tomorrow, but accepts 99 days back.
        assertFalse(constraints.dateValidator.isValid(today - TimeUnit.DAYS.toMillis(101)))
        assertTrue(constraints.dateValidator.isValid(today - TimeUnit.DAYS.toMillis(99)))
        assertFalse(constraints.dateValidator.isValid(today + TimeUnit.DAYS.toMillis(1)))
        picker.requireView().findViewById<android.view.View>(com.google.android.material.R.id.confirm_button).performClick()
        // Confirming replaces the entries list, so a change of identity marks the reload.
        TestApp.waitFor("reloaded") { pie.data.dataSet.entries !== slices }
        assertEquals("Today", chart.findViewById<TextView>(R.id.label).text)
        assertEquals(listOf("Bob", "Alice"), pie.data.dataSet.entries.map { it.label })

        // The list: newest change first, 20 a page; reaching the last row loads the rest.
        val list = history.supportFragmentManager.fragments.filterIsInstance<ListFragment>().single()
            .requireView().findViewById<RecyclerView>(com.briralix.business.R.id.list)
        TestApp.waitFor("history") { (list.adapter?.itemCount ?: 0) > 0 }
        // Today and yesterday hold 25 events in all: Alice's 22 yesterday and 2 today, and Bob's
        // 1. The first page shows 20 of them.
        assertEquals(20, list.adapter!!.itemCount)
        fun row(i: Int): Pair<CharSequence, CharSequence> {
            list.scrollToPosition(i)
            TestApp.waitFor("row $i") { list.findViewHolderForAdapterPosition(i) != null }
            val v = list.findViewHolderForAdapterPosition(i)!!.itemView
            return v.findViewById<TextView>(R.id.user_name).text to v.findViewById<TextView>(R.id.description).text
        }
        // Newest first: Alice's exit and entry today, then Bob's entry at 22:00 yesterday, which
        // is later than all of Alice's events yesterday.
        assertEquals("Alice" to "Left the zone", row(0))
        assertEquals("Alice" to "Entered the zone", row(1))
        assertEquals("Bob" to "Entered the zone", row(2))
        // a page that fails to load is asked for again at the next visit of the bottom
        TestApp.offline { row(19) }
        // Back online, scrolling to the bottom again asks for the page once more, and the last 5
        // events arrive.
        TestApp.scrollThrough(list, 19)
        TestApp.waitFor("next page") { list.adapter!!.itemCount == 25 }
        // Row 24 is the oldest event: Alice's first entry, 12 hours before today's start.
        assertEquals("Alice" to "Entered the zone", row(24))
    }

    @Test
    fun historyIsForTheZoneCreatorsOnly() {
        // No events are needed here, since only who may see the history is checked.
        val s = zoneWithMember("admins", emptyList(), emptyList())
        // A member is told that history is for zone admins; should he get there, the server's NOT_ALLOWED closes it.
        TestApp.signInWithPicture(host, "admins-bob@example.com", "Bob")
        val memberScreen = Robolectric.buildActivity(ContactsInZoneActivity::class.java,
            Intent(host, ContactsInZoneActivity::class.java).putExtra("zone_id", s.zoneId)).setup().get()
        TestApp.waitFor("zone") { memberScreen.findViewById<TextView>(R.id.textView_titleZoneDetails).text == "Office" }
        // The member's history button shows the warning dialog and starts nothing.
        memberScreen.findViewById<android.view.View>(R.id.zone_history_btn).performClick()
        TestApp.waitFor("warning") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val warning = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Only zone admins can see the history.", warning.findViewById<TextView>(android.R.id.message)!!.text)
        assertNull(shadowOf(memberScreen).nextStartedActivity)
        warning.dismiss()
        // Opening HistoryActivity directly as Bob brings the server's refusal as a new dialog,
        // told apart from the dismissed warning by identity. Its positive button finishes the
        // screen.
        val history = openHistory(s.zoneId)
        TestApp.waitFor("refused") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it !== warning && it.isShowing } == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestApp.waitFor("closed") { history.isFinishing }
    }

    @Test
    fun monthlyReportIsBuiltStoredShownAndExportedAsCsv() {
        val d = TimeUnit.DAYS.toMillis(1)
        val h = TimeUnit.HOURS.toMillis(1)
        // The month start returned for -1. The spinner's second entry points at the same month, as
        // the timestamp in the service intent shows.
        val start = beginningOfMonthTimestamp(-1)
        // One calendar month later, so the month's length and any clock shifts come from Calendar.
        val end = Calendar.getInstance().apply { timeInMillis = start; add(Calendar.MONTH, 1) }.timeInMillis
        // Rounds up any part of a day: a month that is one hour short of 30 days still counts 30.
        val days = ((end - start + d - 1) / d).toInt()
        // Day index 20 at 23:00. From here Alice stays inside with no exit, so the interval runs
        // open to the month's end.
        val aliceOpen = start + 20 * d + 23 * h
        // Alice: 2:30 on day 10, then inside from 23:00 on day 21 to the month's end (an open interval).
        // Bob: 60 one-minute visits on day 3 (more events than one report portion), 22:00 to 02:00 across midnight of day 10.
        val bobVisits = (0 until 120).map { (it % 2 == 0) to start + 2 * d + h + it * 60_000L }
        // Alice is in from 09:00 to 11:30 on day index 9, which is 150 minutes. Bob's night visit
        // adds 120 minutes each to day indexes 9 and 10.
        val s = zoneWithMember("report",
            listOf(true to start + 9 * d + 9 * h, false to start + 9 * d + 11 * h + 30 * 60_000, true to aliceOpen),
            bobVisits + listOf(true to start + 9 * d + 22 * h, false to start + 10 * d + 2 * h))
        var fetched = false
        getAllZonesViaBox(host, { fetched = true }, true)
        // The wait holds until the listener has run and exactly one MMinZone is in the box.
        TestApp.waitFor("zones") { fetched && unnamed.ObjectBox.boxStore.boxFor(MMinZone::class.java).count() == 1L }

        val history = openHistory(s.zoneId)
        // The third page of the pager holds the table tab.
        history.findViewById<ViewPager>(R.id.view_pager).currentItem = 2
        TestApp.waitFor("table tab") { history.supportFragmentManager.fragments.any { it is TableFragment && it.view != null } }
        val tab = history.supportFragmentManager.fragments.filterIsInstance<TableFragment>().single().requireView()
        tab.findViewById<Spinner>(R.id.spinnerMonth).setSelection(1)
        val generate = tab.findViewById<android.view.View>(R.id.generateBtn)
        // With no report stored for that month yet, the generate button appears.
        TestApp.waitFor("no data yet") { generate.visibility == android.view.View.VISIBLE }

        // The system reports the service as running while it works; the screen polls for that.
        val app = RuntimeEnvironment.getApplication()
        val activityManager = shadowOf(app.getSystemService(android.content.Context.ACTIVITY_SERVICE) as ActivityManager)
        // Lists only ReportCreatorService, so the screen treats the report as in progress until
        // the list is cleared below.
        activityManager.setServices(listOf(ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, ReportCreatorService::class.java) }))
        generate.performClick()
        // The click only starts the service. The test builds the service from that intent and
        // calls onStartCommand itself.
        val intent = shadowOf(app).nextStartedService
        assertEquals(start, intent.getLongExtra("timestamp", 0))
        val service = Robolectric.buildService(ReportCreatorService::class.java, intent).create().get()
        service.onStartCommand(intent, 0, 1)
        assertEquals(324, shadowOf(service).lastForegroundNotificationId)
        assertEquals("Creating the report", shadowOf(shadowOf(service).lastForegroundNotification).contentTitle)
        // The service runs in the foreground with its notification while it works, and it stops
        // itself when done.
        TestApp.waitFor("report built") { shadowOf(service).isStoppedBySelf }
        // 125 events read: Alice's 3 and Bob's 122, which are his 120 short visits plus the night
        // visit.
        assertEquals(125, service.checkedEvents)
        TestApp.waitFor("progress shown") {
            // The tab reports 100 percent and a line ending with the zone's name.
            tab.findViewById<TextView>(R.id.details).text.endsWith("in zone \"Office\"") && tab.findViewById<ProgressBar>(R.id.progressBar).progress == 100
        }

        // Per day and user, the minutes are kept on the device.
        val stored = unnamed.ObjectBox.boxStore.boxFor(MUserMinutesInDay::class.java).all
        // One row per user and day, even for days with no minutes: 2 users times days.
        assertEquals(2 * days, stored.size)
        // Day index 0 is the month's first day. Rows hold milliseconds, divided here into minutes.
        fun minutes(userName: String, day: Int) = stored.single {
            it.dayStartTimestamp == start + day * d && it.userId == (if (userName == "Alice") s.aliceId else s.bobId)
        }.timeInMillis / 60_000
        // Bob: 60 on index 2, 120 on each side of midnight on indexes 9 and 10, and none on the
        // days around them.
        assertEquals(listOf(0L, 60L, 120L, 120L, 0L), listOf(minutes("Bob", 1), minutes("Bob", 2), minutes("Bob", 9), minutes("Bob", 10), minutes("Bob", 11)))
        // Alice: 150 on index 9, 60 from 23:00 on index 20, and a full 1440 on index 21 as the
        // open interval runs on.
        assertEquals(listOf(150L, 0L, 60L, 1440L), listOf(minutes("Alice", 9), minutes("Alice", 19), minutes("Alice", 20), minutes("Alice", 21)))

        // Emptying the list lets the screen's poll see that the service has finished, after which
        // it shows the table.
        activityManager.setServices(emptyList())
        val table = tab.findViewById<TableView>(R.id.tableview)
        TestApp.waitFor("table") { table.visibility == android.view.View.VISIBLE }
        // Collects the texts of row i of the TableView's first inner table, where row 0 is the
        // header.
        fun row(i: Int) = ((table.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(0).let { it as TableLayout }
            .getChildAt(i).let { r -> (0 until (r as TableRow).childCount).map { (r.getChildAt(it) as TextView).text.toString() } }
        // Alice's total: 150 plus 60 plus every day from index 21 to the end, each clipped at end,
        // in minutes.
        val aliceTotal = 150 + 60 + (21 until days).sumOf { (minOf(end, start + (it + 1) * d) - (start + it * d)) / 60_000 }
        assertEquals(days + 2, row(0).size)
        // Column 0 is the name, column k is day index k - 1 as H:MM, and the last column is the
        // total. So columns 10, 11, 21 and 22 are day indexes 9, 10, 20 and 21.
        assertEquals(listOf("Alice", "0:00", "2:30", "0:00", "1:00", "24:00"), row(1).let { listOf(it[0], it[1], it[10], it[11], it[21], it[22]) })
        assertEquals("${aliceTotal / 60}:%02d".format(aliceTotal % 60), row(1).last())
        // Bob: 1:00 on index 2, 2:00 on indexes 9 and 10, and 5:00 in all (60 + 120 + 120
        // minutes).
        assertEquals(listOf("Bob", "0:00", "1:00", "2:00", "2:00", "5:00"), row(2).let { listOf(it[0], it[1], it[3], it[10], it[11], it.last()) })

        // Export: files/reports/<year>_<month>_<zone>.csv in minutes, shared through the app's FileProvider.
        fun menu(item: Int) {
            // Opens the tab's menu and fires the chosen item through the popup's click listener.
            tab.findViewById<android.view.View>(com.briralix.business.R.id.menu_btn).performClick()
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        }
        menu(R.id.action_export_csv)
        // Exactly one file is written, with the month's year first in its name and the zone's name
        // last.
        val csv = File(history.filesDir, "reports").listFiles()!!.single()
        assertTrue(csv.name.endsWith("_Office.csv") && csv.name.startsWith("${Calendar.getInstance().apply { timeInMillis = start }.get(Calendar.YEAR)}_"))
        val lines = csv.readLines()
        // Header: an empty first cell, day numbers from 1, and Σ last, days + 2 fields in all.
        assertTrue(lines[0], lines[0].startsWith(",1,2,3,") && lines[0].endsWith(",Σ") && lines[0].split(",").size == days + 2)
        assertEquals(listOf("Alice", "0", "150", "60", "1440", aliceTotal.toString()), lines[1].split(",").let { listOf(it[0], it[1], it[10], it[21], it[22], it.last()) })
        // The whole row in minutes: 0, 0 and 60 for indexes 0 to 2, six zeros for 3 to 8, 120 and
        // 120 for 9 and 10, zeros to the end, then 300.
        assertEquals("Bob,0,0,60" + ",0".repeat(6) + ",120,120" + ",0".repeat(days - 11) + ",300", lines[2])
        // The file is offered through a chooser whose inner intent carries a content URI from the
        // app's provider.
        val share = shadowOf(history).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val stream = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.briralix.business.provider", stream.authority)

        // Recalculating goes through the ads-or-subscribe gate: a free user who sees ads gets the dialog, no new run.
        menu(R.id.action_recalculate)
        TestApp.waitFor("gate") { history.supportFragmentManager.findFragmentByTag("dialog") is ShowAdsOrSubscribeDialog }
        // The gate dialog shows, and no new service start was recorded.
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun intervalRules() {
        // Builds a user whose permission holds the current state and its time, with the given
        // (inZone, time) logs.
        fun user(state: RfPermission.StateType, stateTime: Long, vararg logs: Pair<Boolean, Long>) = PermissionAndUser().apply {
            permission = RfPermission().apply { this.state = state; stateTimestamp = stateTime }
            stateLogs = logs.map { (inZone, t) -> PermissionAndUser.SimpleStateLog().apply { timestamp = t; this.inZone = inZone } }.toMutableList()
        }
        // Over the window 0 to 100, each user's stretches cover the whole window, and the state
        // before the first log is taken as the opposite of that log. A user with no logs gets the
        // whole window if the state is IN, and nothing if it is OUT.
        val intervals = collectUsersInZoneIntervals(mapOf(
            1L to user(RfPermission.StateType.OUT, 70, true to 20, false to 70),
            2L to user(RfPermission.StateType.IN, 90, false to 30, true to 90),   // inside from before, back in at 90: open to the end
            3L to user(RfPermission.StateType.IN, -5),                            // no events, inside since before the start
            4L to user(RfPermission.StateType.OUT, -5)), 0, 100)                  // no events, outside
        // User 1 is out before entering at 20, in until 70, then out to the end.
        assertEquals(listOf(ZoneIntervals(0, 20, false), ZoneIntervals(20, 70, true), ZoneIntervals(70, 100, false)), intervals[1])
        assertEquals(listOf(ZoneIntervals(0, 30, true), ZoneIntervals(30, 90, false), ZoneIntervals(90, 100, true)), intervals[2])
        assertEquals(listOf(ZoneIntervals(0, 100, true)), intervals[3])
        assertEquals(emptyList<ZoneIntervals>(), intervals[4])
        // In-zone totals: 50; 30 + 10 = 40; and 100. User 4, never in, has no entry.
        assertEquals(mapOf(1L to 50L, 2L to 40L, 3L to 100L), countUsersInZone(intervals))
        // Per day: an interval across midnight (at 50) is split between both days; an open one runs to the day's end.
        val acrossMidnight = mapOf(7L to listOf(ZoneIntervals(0, 40, false), ZoneIntervals(40, 60, true), ZoneIntervals(60, 95, false), ZoneIntervals(95, 100, true)))
        // Window 0 to 50: only 40 to 50 of the 40 to 60 stretch counts, giving 10. Window 50 to
        // 100: 50 to 60 plus 95 to 100, giving 15.
        assertEquals(mapOf(7L to 10L), countUsersInZoneInTime(acrossMidnight, 0, 50))
        assertEquals(mapOf(7L to 15L), countUsersInZoneInTime(acrossMidnight, 50, 100))
        // A user with no in-zone time in the window is left out of the map.
        assertEquals(emptyMap<Long, Long>(), countUsersInZoneInTime(mapOf(8L to listOf(ZoneIntervals(0, 100, false))), 0, 50))
    }
}
