/*
 * Decides whether to show a non-cancelable rate-us dialog, using flags from the
 * "SHARED_PREFERENCES" file. checkToRateTheApp shows it only when the opt-out flag is unset and
 * the report condition has been recorded through setConditionDone. More than three days must also
 * have passed since both the in-memory lastShown time and the stored last-ask time.
 */
package com.briralix.managers

import android.content.Context
import android.content.SharedPreferences
import com.briralix.dialogs.RateUsDialog
import com.briralix.ui.MLAppCompatActivity
import java.util.Date

class ReviewManager {
    companion object {
        private const val DONT_SHOW_RATE_US = "DONT_SHOW_RATE_US"
        private const val LAST_ASK_RATE_US = "LAST_ASK_RATE_US"
        private const val SEEN_ONCE_REPORT = "SEEN_ONCE_REPORT"
        // Three days, in milliseconds.
        private const val MINIMUM_TIME_BETWEEN_ASK = 3 * 24 * 60 * 60 * 1000L

        /**
         * Held only in memory, so it returns to 0 in a new process, and the first check after a
         * start never fails on it.
         */
        var lastShown = 0L

        fun reset(activity: MLAppCompatActivity) {
            val sp = activity.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)
            val editor = sp.edit()
            editor.putBoolean(DONT_SHOW_RATE_US, false)
            editor.putLong(LAST_ASK_RATE_US, 0L)
            editor.commit()
        }

        /**
         * Any name may be set here, but someConditionIsDone reads only SEEN_ONCE_REPORT.
         */
        fun setConditionDone(ctx: Context, conditionName: String) {
            val sp = ctx.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)
            val editor = sp.edit()
            editor.putBoolean(conditionName, true)
            editor.commit()
        }

        fun someConditionIsDone(sp: SharedPreferences): Boolean {
            return sp.getBoolean(
                SEEN_ONCE_REPORT,
                false
            )
        }

        fun checkToRateTheApp(ac: MLAppCompatActivity) {
            val sp = ac.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)

            if (sp.getBoolean(DONT_SHOW_RATE_US, false)) {
                return
            }

            // MINIMUM_TIME_BETWEEN_ASK is 259,200,000 ms. With lastShown at 0, the difference is
            // the full epoch time, which is far above it.
            if (Date().time - lastShown <= MINIMUM_TIME_BETWEEN_ASK) {
                return
            }

            if (!someConditionIsDone(sp)) {
                return
            }

            // A missing stored time falls back to lastShown, so the gap is then measured from the
            // last show in this process.
            val lastAsked = sp.getLong(LAST_ASK_RATE_US, lastShown)
            val now = Date().time
            if (now - lastAsked > MINIMUM_TIME_BETWEEN_ASK) {
                val fm = ac.supportFragmentManager
                val dialog = RateUsDialog()
                dialog.isCancelable = false
                dialog.show(fm, "dialog")
                lastShown = Date().time
            }
        }
    }
}
