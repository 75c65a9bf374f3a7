/*
 * Handles the server's reply to a device login or registration. It caches the returned user and
 * status in UserManager. When the reply carries a device, it saves the device secret and the
 * user's id, billing plan and birthday to shared preferences, then reinitialises the current user.
 * It then calls setFlagsToUpdateAllData and reports success; only onSuccess is overridden, so
 * every other outcome is left to MyCallback.
 */
package com.briralix.managers

import android.content.Context
import com.briralix.listeners.SimpleSuccessFailureListener
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.user.RfLoggedInUserAndStatusAndDevice
import com.briralix.utils.initCurrentUser

class DeviceLoginCallback(private val userManager: UserManager, private val applicationContext: Context, private val listener: SimpleSuccessFailureListener, context: Context) :
    MyCallback<RfServerAnswer<RfLoggedInUserAndStatusAndDevice>>(context) {
    override fun onSuccess(t: RfServerAnswer<RfLoggedInUserAndStatusAndDevice>) {
        userManager.loggedInUserAndStatus = t.data
        // Without a device, only the in-memory cache changes; the stored token and user id keep
        // their earlier values.
        if (t.data.device != null) {
            val sharedPreferences = applicationContext.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString("ACCESS_TOKEN", t.data.device.secret)
            editor.putLong("CURRENT_USER_ID", t.data.user.id)
            editor.putString("CURRENT_USER_BILLING_PLAN", t.data.user.billingPlan.name)
            // A missing birthday is stored as 0.
            editor.putLong("CURRENT_USER_BIRTHDAY", t.data.user.birthday ?: 0L)
            // commit writes synchronously, so these values are stored before currentUserId is set
            // and initCurrentUser runs.
            editor.commit()
            userManager.currentUserId = t.data.user.id
            initCurrentUser(applicationContext)
        }
        setFlagsToUpdateAllData(applicationContext)
        listener.onSuccess()
    }
}
