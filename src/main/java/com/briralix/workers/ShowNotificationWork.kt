/*
 * Runs as a WorkManager job that parses the JSON in the "notification" input with Gson, saves it
 * unless it is a new-message type, shows it, then starts a full data update. It reports success
 * once these calls return.
 */
package com.briralix.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.briralix.managers.NotificationType
import com.briralix.managers.notifyMainDataUpdate
import com.briralix.managers.sendNotification
import com.briralix.objectbox.models.MNotification
import com.briralix.objectbox.providers.storeNotification
import com.briralix.objectbox.providers.updateAllData
import com.briralix.utils.logToConsole
import com.google.gson.Gson

class ShowNotificationWork(appContext : Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    override fun doWork(): Result {
        logToConsole(applicationContext, "Performing long running task in scheduled job")
        // The key must match the one used when the work request's input data was built.
        val inputNotification = inputData.getString("notification")
        val mNotification: MNotification = Gson().fromJson(inputNotification, MNotification::class.java)
        // New-message notifications are shown but not persisted
        if (mNotification.type != NotificationType.NEW_MESSAGE.name)
            mNotification.storeNotification()

        sendNotification(applicationContext, mNotification)

        // The main-data update notice is passed to updateAllData as its callback rather than sent
        // directly.
        updateAllData(applicationContext){
            applicationContext.notifyMainDataUpdate()
        }

        return Result.success()
    }
}
