/*
 * Caches server-issued Firebase custom tokens in an ObjectBox box, looked up by a zone or
 * chat-room id, and hands them out through a listener. Both ensure functions follow the same path:
 * a cached token is returned at once unless force is set. Otherwise a device-and-id payload is
 * posted through the identities connector, and the reply is either stored and delivered or, for a
 * billing warning, turned into a blocking dialog. Zone and chat tokens share one box, so a zone id
 * and a chat id with the same value read the same entry.
 */
package com.briralix.objectbox.providers

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.briralix.R
import com.briralix.listeners.SimpleResultListener
import com.briralix.managers.BillingManager
import com.briralix.objectbox.models.MFirebaseToken
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfFirebaseToken
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.ui.user.ProfileActivity
import com.briralix.utils.showMsgDialog
import io.objectbox.Box
import unnamed.ObjectBox

val mFirebaseTokenBox: Box<MFirebaseToken> = ObjectBox.boxStore.boxFor(MFirebaseToken::class.java)

fun getFirebaseToken(zoneId: Long): MFirebaseToken? {
    return mFirebaseTokenBox[zoneId]
}

fun storeFirebaseToken(mFirebaseToken: MFirebaseToken) {
    mFirebaseTokenBox.put(mFirebaseToken)
}

fun ensureFirebaseTokenForZone(context: Context, isCreator: Boolean, zoneId: Long, force: Boolean, simpleResultListener: SimpleResultListener<MFirebaseToken>) {
    var mFirebaseToken = getFirebaseToken(zoneId)

    // With a cached token and force false, the listener is called synchronously before this
    // function returns. In every other case it is called later from the network callback, or not
    // at all.
    if(mFirebaseToken != null && !force) {
        simpleResultListener.onResult(mFirebaseToken)
    } else {
        val connector = RetrofitConnectors.getMIdentitiesConnector(context)
        val postData = RfPostDeviceObjectData(context, zoneId)
        connector.getFirebaseCustomToken(postData).enqueue(object: MyCallback<RfServerAnswer<RfFirebaseToken>>(context) {
            override fun onSuccess(t: RfServerAnswer<RfFirebaseToken>?) {
                // A warning reply never reaches the listener. Only the billing code below is
                // handled, and any other warning code is dropped silently.
                if(t!!.isWarning()) {
                    when(t.code) {
                        "BILLING_PLAN_OF_CREATOR_NOT_FIT" -> {
                            // The plan is used only in the creator's message, which formats its
                            // name into the string.
                            val billingPlan = BillingManager.getCurrentBillingPlan(context)
                            (context as Activity).showMsgDialog(R.string.error, if(isCreator) context.getString(R.string.billing_plan_not_fit_to_chat).format(billingPlan.name) else context.getString(R.string.billing_plan_admins_not_fit_to_chat)) {
                                // When the dialog is dismissed, a creator is sent to
                                // ProfileActivity, and the current activity is then finished for
                                // creators and admins alike. The context must be an Activity here.
                                if(isCreator) context.startActivity(Intent(context, ProfileActivity::class.java))
                                (context as Activity).finish()
                            }
                        }
                    }
                } else {
                    mFirebaseToken = MFirebaseToken(zoneId, t!!.data.token)
                    // The token is stored before the listener runs, so a later non-forced call for
                    // the same id finds it in the cache.
                    storeFirebaseToken(mFirebaseToken!!)
                    simpleResultListener.onResult(mFirebaseToken!!)
                }
            }
        })
    }
}

/**
 * Same flow as ensureFirebaseTokenForZone, but the token is requested from the chat endpoint for a
 * chat-room id.
 */
fun ensureFirebaseTokenForChatRoom(context: Context, isCreator: Boolean, chatId: Long, force: Boolean, simpleResultListener: SimpleResultListener<MFirebaseToken>) {
    var mFirebaseToken = getFirebaseToken(chatId)

    if(mFirebaseToken != null && !force) {
        simpleResultListener.onResult(mFirebaseToken)
    } else {
        val connector = RetrofitConnectors.getMIdentitiesConnector(context)
        val postData = RfPostDeviceObjectData(context, chatId)
        connector.getFirebaseCustomTokenForChat(postData).enqueue(object: MyCallback<RfServerAnswer<RfFirebaseToken>>(context) {
            override fun onSuccess(t: RfServerAnswer<RfFirebaseToken>?) {
                if(t!!.isWarning()) {
                    when(t.code) {
                        "BILLING_PLAN_OF_CREATOR_NOT_FIT" -> {
                            val billingPlan = BillingManager.getCurrentBillingPlan(context)
                            (context as Activity).showMsgDialog(R.string.error, if(isCreator) context.getString(R.string.billing_plan_not_fit_to_chat).format(billingPlan.name) else context.getString(R.string.billing_plan_admins_not_fit_to_chat)) {
                                if(isCreator) context.startActivity(Intent(context, ProfileActivity::class.java))
                                (context as Activity).finish()
                            }
                        }
                    }
                } else {
                    mFirebaseToken = MFirebaseToken(chatId, t!!.data.token)
                    storeFirebaseToken(mFirebaseToken!!)
                    simpleResultListener.onResult(mFirebaseToken!!)
                }
            }
        })
    }
}
