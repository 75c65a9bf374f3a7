/*
 * Checks usage logging against the in-process test backend. One test logs actions through
 * UserLogManager and reads what reached backend.Store. The other seeds a logs directory under
 * filesDir, then calls logToConsole once and inspects the files left behind. Each test first
 * resets or creates the state it later reads: the manager's shared userLogs list, or the log
 * files.
 */
package com.briralix

import androidx.appcompat.app.AppCompatActivity
import com.briralix.managers.UserLogManager
import com.briralix.utils.logToConsole
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Usage logging: UserLogManager's batches to the server and the rotated log files of logToConsole. */
@RunWith(RobolectricTestRunner::class)
class UsageLogTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun actionsAreSentInBatchesOfSix() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val user = TestApp.signIn(host, "logger@example.com")
        // userLogs is shared state on the manager, so it is emptied first; the counts below then
        // start from zero, whatever earlier tests left in it.
        UserLogManager.userLogs = mutableListOf()
        repeat(5) { UserLogManager.log(host, "Clicked $it", "Screen") }
        // The condition is true from the start, so this wait ends at once; the assertion after it
        // expects all five entries still held, since five is under the batch size of six.
        TestApp.waitFor("nothing sent") { true }
        assertEquals(5, UserLogManager.userLogs.size)
        UserLogManager.log(host, "Clicked 5", "Screen")
        // logged while the batch is on its way: kept for the next batch, not sent a second time
        UserLogManager.log(host, "Clicked 6", "Screen")
        // The sixth entry sends a batch of six, and the list drops to 1: only the seventh entry,
        // logged while that batch was in flight, is left.
        TestApp.waitFor("the batch accepted") { UserLogManager.userLogs.size == 1 }
        // Each "log" record holds a JSON array of entries, so mapping to array sizes gives
        // listOf(6) only when exactly one batch of six arrived.
        val sent = backend.Store.users.getValue(user).records.filter { it.first == "log" }.map { it.second.asJsonArray.size() }
        assertEquals(listOf(6), sent)
    }

    @Test
    fun theLogFileIsRotatedAtOneMegabyteKeepingSevenFiles() {
        val logs = File(app.filesDir, "logs").apply { mkdirs() }
        // Seven dated archives; their names sort by date, so drop(2) below yields the five newest.
        val old = (0..6).map { File(logs, "logs_20200101_00000$it.file").apply { writeText("old $it") } }
        // One byte over 1 MB (1048577 bytes), so the next write rotates this file.
        File(logs, "log.file").writeText("x".repeat(1024 * 1024 + 1))
        logToConsole(app, "after the rotation")

        val files = logs.listFiles()!!.map { it.name }.sorted()
        // 7 = the 5 surviving old archives + the newly rotated file + the fresh log.file.
        assertEquals(7, files.size)
        // the two oldest went; the full log was kept under its date
        assertEquals(old.drop(2).map { it.name }, files.filter { it.startsWith("logs_2020") })
        val rotated = files.single { it.startsWith("logs_") && !it.startsWith("logs_2020") }
        assertEquals(1024 * 1024 + 1L, File(logs, rotated).length())
        val current = File(logs, "log.file").readText()
        // The new log.file holds a single non-blank line: the message just written.
        assertTrue(current, current.trim().endsWith(": after the rotation") && current.lines().count { it.isNotBlank() } == 1)
    }
}
