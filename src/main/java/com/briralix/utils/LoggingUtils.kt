/*
 * Appends timestamped lines to logs/log.file inside the app's files directory and rotates that
 * file by size. logToFile is the only writer, and both logToConsole overloads just forward to it.
 * Once the current file passes 1 MiB it is renamed with a yyyyMMdd_HHmmss stamp, and older stamped
 * files are pruned. getLogFiles closes off the current file the same way before listing the
 * directory.
 */
package com.briralix.utils

import android.content.Context

import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date

fun logToConsole(context: Context?, text: String) = logToFile(context, null, text)
fun logToConsole(context: Context?, tag: String, text: String) = logToFile(context, tag, text)

/**
 * Does nothing when context is null, and any I/O error is printed instead of thrown, so logging
 * never interrupts the caller. Each line holds the date, the optional tag, then the text cut to
 * 1000 characters plus an ellipsis when longer.
 */
fun logToFile(context: Context?, tag: String?, text: String) {
    if (context != null) {
        try {
            //for larger objects just use part of it
            val maxLength = 1000
            val printText = if (text.length > maxLength) text.substring(0, maxLength) + "..." else text
            var myLogFile = File(context.filesDir.canonicalPath +  "/logs/" + "log.file")
            val date = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            myLogFile.parentFile?.mkdirs()
            if (!myLogFile.exists()) {
                myLogFile.createNewFile()
            } else {
                //generate new log file if file exceeds max size
                if (myLogFile.length() > 1024*1024) {
                    val newName = File(context.filesDir.canonicalPath +  "/logs/" + "logs_$date.file")
                    myLogFile.renameTo(newName)
                    myLogFile = File(context.filesDir.canonicalPath +  "/logs/" + "log.file")
                    myLogFile.createNewFile()

                    //to reduce log size, remove old files
                    val logFiles = File(context.filesDir.canonicalPath +  "/logs").listFiles()
                    // Pruning runs only on rotation. The zero-padded stamps make alphabetical
                    // order of stamped names match time order.
                    if (logFiles != null && logFiles.size > 7) {
                        // remove the first entries of the name-sorted list (oldest logs)
                        val sortedList = logFiles.toList().sortedBy { it.name }
                        val numToDelete = sortedList.size - 7

                        for (i in 0..numToDelete) {
                            sortedList[i].delete()
                        }
                    }
                }
            }
            val buf = BufferedWriter(FileWriter(myLogFile, true))
            buf.append("$date${if (tag != null) ", $tag" else ""}: $printText")
            buf.newLine()
            buf.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * Renames the current log to a stamped name, so it is listed as a finished file and the next
 * logToFile call starts a new log.file. A missing directory makes listFiles return null, which
 * lands in the catch and gives an empty list.
 */
@Suppress("unused")
fun getLogFiles(context: Context): List<File> {
    return try {
        var currentLog = File(context.filesDir.canonicalPath +  "/logs/" + "log.file")
        if (currentLog.exists()) {
            val date = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            currentLog.renameTo(File(context.filesDir.canonicalPath +  "/logs/" + "logs_$date.file"))
        }
        val logFilesDir = File(context.filesDir.canonicalPath +  "/logs/")
        val logFiles: Array<File> = logFilesDir.listFiles()
        logFiles.toList()
    } catch (e: Exception) {
        context.logException(e)
        emptyList()
    }
}

/**
 * Deletes every file, then the logs directory; the directory delete only succeeds once it is
 * empty.
 */
@Suppress("unused")
fun deleteAllLogFiles(context: Context) {
    try {
        val logFilesDir = File(context.filesDir.canonicalPath +  "/logs/")
        val logFiles: Array<File> = logFilesDir.listFiles()

        logFiles.forEach { it.delete() }

        logFilesDir.delete()
    } catch (e: Exception) {
        context.logException(e)
    }
}
