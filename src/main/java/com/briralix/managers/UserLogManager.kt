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

/**
 * Buffers user actions and reward timestamps in memory and uploads them in batches.
 */
class UserLogManager {

    companion object{
        var userLogs: MutableList<RfUserLog> = mutableListOf()
        var userRewards: MutableList<Long> = mutableListOf()

        fun log(context: Context, action: String, screen: String?){
            userLogs.add(RfUserLog(action, screen))
            logToConsole(context, "-> logged action: ${action}")
            // The first push starts on the sixth entry. Until a push succeeds, every further call
            // starts another push with the whole list.
            if(userLogs.size > 5){
                pushLogs(context)
            }
        }

        fun logReward(context: Context){
            // Stores only the time of the reward, in epoch milliseconds.
            userRewards.add(Date().time)
            if(userRewards.size > 5){
                pushRewardLogs(context)
            }
        }

        fun pushLogs(context: Context){
            // An empty list sends nothing.
            if(userLogs.size > 0) {
                RetrofitConnectors.getMUsersConnector(context).log(RfPostDeviceObjectData(context, userLogs))
                    .enqueue(object: MyCallback<RfServerAnswer<String>>(context){
                        override fun onInternetError(t: Throwable) {
                        }

                        // The list is cleared only here. On every failure path the entries stay
                        // for the next push.
                        override fun onSuccess(o: RfServerAnswer<String>) {
                            logToConsole(context, "-> pushed logs: ${userLogs.size}")
                            userLogs = mutableListOf()
                        }

                        override fun onFailure(call: Call<RfServerAnswer<String>>, t: Throwable) {
                        }

                        override fun onError(serverAnswer: RfServerAnswer<Any>) {
                        }
                    })
            }
        }


        fun pushRewardLogs(context: Context){
            if(userRewards.size > 0) {
                RetrofitConnectors.getMUsersConnector(context).logRewards(RfPostDeviceObjectData(context, userRewards))
                    .enqueue(object: MyCallback<RfServerAnswer<String>>(context){
                        override fun onInternetError(t: Throwable) {
                        }

                        override fun onSuccess(o: RfServerAnswer<String>) {
                            logToConsole(context, "-> pushed logs: ${userRewards.size}")
                            userRewards = mutableListOf()
                        }

                        override fun onFailure(call: Call<RfServerAnswer<String>>, t: Throwable) {
                        }

                        override fun onError(serverAnswer: RfServerAnswer<Any>) {
                        }
                    })
            }
        }

    }

}
