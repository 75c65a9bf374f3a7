/*
 * UI helpers for night-mode detection, autofill opt-out, alert dialogs, soft keyboard control, app
 * restart, and mapping zone categories and support topics to drawable and string resources. The
 * dialog helpers post their work with runOnUiThread, so they can be called from any thread, and
 * report the user's choice through the given listener. The Int-message showMsgDialog resolves its
 * string and delegates to the String version.
 */
package com.briralix.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.briralix.R
import com.briralix.SplashActivity
import com.briralix.listeners.SimpleOnCompleteListener
import com.briralix.listeners.SimpleResultListener
import com.briralix.models.ZoneCategory
import com.briralix.models.ZoneType
import com.briralix.retrofit.models.RfSupportTicket

/**
 * Only UI_MODE_NIGHT_YES counts as night mode; NO, UNDEFINED and any other masked value give
 * false.
 */
fun isUsingNightModeResources(resources: Resources): Boolean {
    val isNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    return when (isNightMode) {
        Configuration.UI_MODE_NIGHT_YES -> true
        Configuration.UI_MODE_NIGHT_NO -> false
        Configuration.UI_MODE_NIGHT_UNDEFINED -> false
        else -> false
    }
}

fun disableAutofill(activity: Activity) {
    // The autofill flag exists from API 26; below that nothing happens. Setting it on the decor
    // view excludes the whole window's view tree.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        activity.window.decorView.importantForAutofill =
            View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
    }
}

fun showMsgDialog(activity: Activity, titleId: Int?, message: String?, simpleOnCompleteListener: SimpleOnCompleteListener?) {
    activity.runOnUiThread {
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(message)
        if (titleId != null) builder.setTitle(titleId)

        // The listener runs only from the OK button; with setCancelable(false), back press and
        // outside touch do not dismiss the dialog.
        builder.setPositiveButton(R.string.ok) { dialog, which -> simpleOnCompleteListener?.onComplete() }

        builder.setCancelable(false)
        builder.create()?.apply {
            // Any exception from show() is logged and swallowed instead of reaching the caller.
            try {
                show()
            } catch (e: Exception) {
                logException(e)
            }
        }
    }
}

/**
 * Reports true for the positive button and false for the negative one; since the dialog is not
 * cancelable, these two buttons are the only way the listener is called. Labels default to OK and
 * Cancel.
 */
fun showConfirmDialog(activity: Activity, titleId: Int?, messageId: Int, simpleResultListener: SimpleResultListener<Boolean>, positiveButtonText: Int = R.string.ok, negativeButtonText: Int = R.string.cancel) {
    activity.runOnUiThread {
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(messageId)?.setPositiveButton(positiveButtonText) { dialog, which -> simpleResultListener.onResult(true) }
            ?.setNegativeButton(activity.getString(negativeButtonText)) { dialog, which -> simpleResultListener.onResult(false) }
        if (titleId != null) builder.setTitle(titleId)

        builder.setCancelable(false)
        builder.create()?.apply {
            try {
                show()
            } catch (e: Exception) {
                logException(e)
            }
        }
    }
}

fun showMsgDialog(activity: Activity, titleId: Int, messageId: Int, simpleOnCompleteListener: SimpleOnCompleteListener?) {
    showMsgDialog(activity, titleId, activity.getString(messageId), simpleOnCompleteListener)
}

fun showKeyboard(inputView: View) {
    val imm = inputView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Focus is requested first so the soft input opens for this view.
    inputView.requestFocus()
    imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT)
}

fun hideKeyboard(activity: Activity?) {
    // With nothing focused, a new View supplies the token; HIDE_IMPLICIT_ONLY hides the keyboard
    // only if it was not shown explicitly. A null activity throws at the cast or !!.
    val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Check if no view has focus:
    val view = activity!!.currentFocus
    imm.hideSoftInputFromWindow((view ?: View(activity)).windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
}

fun hideKeyboard(activity: Activity, windowToken: IBinder?) {
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Flags 0 hides the keyboard for this token even when it was shown explicitly.
    imm.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * The process keeps running, so in-memory state such as singletons survives the restart.
 */
fun restartApp(activity: FragmentActivity) {
    val intent = Intent(activity, SplashActivity::class.java)
    // start the splash screen in a fresh task, clearing the current one
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    activity.startActivity(intent)
    activity.finish()
}

/**
 * Named categories get a fixed icon regardless of zoneType; any other category falls back to the
 * radius icon for RADIUS and the polygon icon otherwise.
 */
fun getZoneCategoryImg(zoneType: ZoneType, zoneCategory: ZoneCategory): Int {
    return when (zoneCategory) {
        ZoneCategory.HOME -> R.drawable.ic_home_black_24dp__1_
        ZoneCategory.WORK -> R.drawable.ic_work_outline_black_24dp
        ZoneCategory.STUDY -> R.drawable.ic_school_24px
        ZoneCategory.SPORT -> R.drawable.ic_fitness_center_black_24dp
        ZoneCategory.STORE -> R.drawable.ic_store_black_24dp
        ZoneCategory.LEISURE -> R.drawable.ic_self_improvement_black_24dp
        ZoneCategory.BAR -> R.drawable.ic_nightlife_black_24dp
        else -> if (zoneType == ZoneType.RADIUS) R.drawable.ic_zone_radius else R.drawable.ic_zone_polygon
    }
}

/**
 * Any category without its own branch shows the "other" label.
 */
fun getZoneCategoryTxt(zoneCategory: ZoneCategory): Int {
    return when (zoneCategory) {
        ZoneCategory.HOME -> R.string.home
        ZoneCategory.WORK -> R.string.work
        ZoneCategory.STUDY -> R.string.study
        ZoneCategory.SPORT -> R.string.sport
        ZoneCategory.STORE -> R.string.store
        ZoneCategory.LEISURE -> R.string.leisure
        ZoneCategory.BAR -> R.string.bar
        else -> R.string.other
    }
}

/**
 * The when has no else branch, so it must cover every Topic; adding a Topic fails compilation here
 * and in getSupportTopicText until a branch is added.
 */
fun getSupportTopicImg(supportType: RfSupportTicket.Topic): Int {
    return when (supportType) {
        RfSupportTicket.Topic.GENERAL -> R.drawable.ic_school_black_24dp
        RfSupportTicket.Topic.BILLING -> R.drawable.ic_credit_card_black_24dp
        RfSupportTicket.Topic.TECHNICAL -> R.drawable.ic_build_black_24dp
    }
}

fun getSupportTopicText(context: Context, supportType: RfSupportTicket.Topic): String {
    return when (supportType) {
        RfSupportTicket.Topic.GENERAL -> context.getString(R.string.general_question)
        RfSupportTicket.Topic.BILLING -> context.getString(R.string.billing)
        RfSupportTicket.Topic.TECHNICAL -> context.getString(R.string.technical_problem)
    }
}
