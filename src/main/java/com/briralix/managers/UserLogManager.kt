/*
 * Buffers user actions and reward timestamps in two in-memory lists and sends each list to the
 * server in batches through the users connector. log and logReward append entries and call the
 * matching push once a list holds more than five; the push methods can also be called directly.
 * Each list has its own in-flight flag, set before the request is enqueued and cleared in every
 * callback, so only one request per list runs at a time.
 */
package com.briralix.managers

import android.content.Context
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.user.RfUserLog
import com.briralix.utils.logToConsole
import retrofit2.Call
import java.util.Date

class UserLogManager {

    companion object{
        /**
         * The list lives in the companion object, so every caller in the process shares it. Each
         * entry is built from an action and an optional screen.
         */
        var userLogs: MutableList<RfUserLog> = mutableListOf()
        /**
         * Each entry is the current time in milliseconds since the epoch, taken when logReward
         * runs.
         */
        var userRewards: MutableList<Long> = mutableListOf()
        /**
         * Set to true when a log request is enqueued and reset when any of its callbacks runs;
         * while it is true, pushLogs returns without sending.
         */
        private var logsPushing = false
        private var rewardsPushing = false

        fun log(context: Context, action: String, screen: String?){
            userLogs.add(RfUserLog(action, screen))
            logToConsole(context, "-> logged action: ${action}")
            // The first push starts on the sixth entry. Until a push succeeds, further calls start
            // another push with the whole list once the previous push has finished.
            if(userLogs.size > 5){
                pushLogs(context)
            }
        }

        fun logReward(context: Context){
            userRewards.add(Date().time)
            // The threshold is the same as in log: the sixth reward starts the first push, and
            // every later reward calls push again until a push succeeds and shrinks the list.
            if(userRewards.size > 5){
                pushRewardLogs(context)
            }
        }

        fun pushLogs(context: Context){
            // The call does nothing if the list is empty or a request is already in flight.
            if(userLogs.size > 0 && !logsPushing) {
                logsPushing = true
                // Stores the batch size before sending. For example, if 6 entries are sent and 2
                // more are logged before the reply, success clears indices 0 to 5 and the 2 new
                // entries stay queued.
                val sentCount = userLogs.size
                RetrofitConnectors.getMUsersConnector(context).log(RfPostDeviceObjectData(context, userLogs))
                    .enqueue(object: MyCallback<RfServerAnswer<String>>(context){
                        override fun onInternetError(t: Throwable) {
                            logsPushing = false
                        }

                        // The sent entries are removed only here. On every failure path the entries stay
                        // for the next push.
                        override fun onSuccess(o: RfServerAnswer<String>) {
                            logToConsole(context, "-> pushed logs: ${sentCount}")
                            userLogs.subList(0, sentCount).clear()
                            logsPushing = false
                        }

                        override fun onFailure(call: Call<RfServerAnswer<String>>, t: Throwable) {
                            logsPushing = false
                        }

                        override fun onError(serverAnswer: RfServerAnswer<Any>) {
                            logsPushing = false
                        }

                        override fun onLoggedOut() {
                            logsPushing = false
                            // Clears the flag before handing over to the default logged-out
                            // handling, so a later push is not blocked.
                            super.onLoggedOut()
                        }
                    })
            }
        }


        /**
         * Works like pushLogs but for userRewards. Because it uses its own flag, a reward push and
         * a log push can be in flight at the same time.
         */
        fun pushRewardLogs(context: Context){
            if(userRewards.size > 0 && !rewardsPushing) {
                rewardsPushing = true
                val sentCount = userRewards.size
                RetrofitConnectors.getMUsersConnector(context).logRewards(RfPostDeviceObjectData(context, userRewards))
                    .enqueue(object: MyCallback<RfServerAnswer<String>>(context){
                        override fun onInternetError(t: Throwable) {
                            rewardsPushing = false
                        }

                        override fun onSuccess(o: RfServerAnswer<String>) {
                            logToConsole(context, "-> pushed logs: ${sentCount}")
                            userRewards.subList(0, sentCount).clear()
                            rewardsPushing = false
                        }

                        override fun onFailure(call: Call<RfServerAnswer<String>>, t: Throwable) {
                            rewardsPushing = false
                        }

                        override fun onError(serverAnswer: RfServerAnswer<Any>) {
                            rewardsPushing = false
                        }

                        override fun onLoggedOut() {
                            rewardsPushing = false
                            super.onLoggedOut()
                        }
                    })
            }
        }

    }

}
