/*
 * Stores typed log entries in ObjectBox with the same cap-and-trim rule as the location history.
 * Entries are read back filtered by type, optionally newest first or newer than a cutoff.
 */
package com.briralix.objectbox.providers

import com.briralix.objectbox.models.MLog
import com.briralix.objectbox.models.MLog_
import io.objectbox.Box
import unnamed.ObjectBox

const val MAX_LOGS_ENTRIES = 3100

val mLogBox: Box<MLog> = ObjectBox.boxStore.boxFor(MLog::class.java)

fun storeLog(mLog: MLog) {
    mLogBox.put(mLog)

    // once over the limit, drop the 100 oldest entries
    if(mLogBox.count() > MAX_LOGS_ENTRIES) {
        val mQuery = mLogBox.query().order(MLog_.timestamp).build()
        val find = mQuery.find(0, 100)
        mLogBox.remove(find)
    }
}

fun getAllLogs(type: String): List<MLog> {
    val mQuery = mLogBox.query().equal(MLog_.type, type).build()
    return mQuery.find()
}

fun getLastLogByType(type: String): MLog? {
    return mLogBox.query().equal(MLog_.type, type).orderDesc(MLog_.timestamp).build().findFirst()
}

fun getLastLogsByType(type: String, since: Long): List<MLog> {
    // The cutoff is exclusive, so a log whose timestamp equals since is left out; results come
    // newest first.
    return mLogBox.query().equal(MLog_.type, type).orderDesc(MLog_.timestamp).greater(MLog_.timestamp, since).build().find()
}
