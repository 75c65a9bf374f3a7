/*
 * Shows a platform date picker set to a given timestamp and returns the chosen day as the epoch
 * milliseconds of its local midnight. onCreateDialog builds the DatePickerDialog and keeps it in a
 * lateinit field. onResume, which runs once the dialog's buttons exist, hides the negative button
 * and takes over the positive one. The result comes only from that positive-button handler, since
 * onDateSet does nothing.
 */
package com.briralix.dialogs

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import com.briralix.listeners.SimpleResultListener
import java.util.Calendar

/**
 * A timestamp of zero or less opens on today, and the default listener discards the result.
 */
class DatePickerDialogFragment(var timestamp: Long = 0, var simpleResultListener: SimpleResultListener<Long> = SimpleResultListener {}) : DialogFragment(), DatePickerDialog.OnDateSetListener {

    private lateinit var datePicker: DatePickerDialog

    // Rebuilt after a restore, the dialog has lost its caller's listener, so it closes.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val c = Calendar.getInstance()
        // For example, timestamp 0 skips this branch, so c keeps the current time and the picker
        // opens on today's date.
        if (timestamp > 0) {
            c.timeInMillis = timestamp
        }
        val year = c.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based (January is 0), which is the same base DatePickerDialog
        // takes, so no shift is needed.
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)

        datePicker = DatePickerDialog(requireActivity(), android.R.style.Theme_Material_Dialog, this, year, month, day)
        return datePicker
    }

    override fun onResume() {
        super.onResume()

        datePicker.getButton(DialogInterface.BUTTON_NEGATIVE).visibility = View.GONE
        // Replacing the positive button's listener stops the dialog from closing on its own, so
        // dismiss is called explicitly below.
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            val calendar = Calendar.getInstance()
            // set(year, month, day) keeps the current time of day from getInstance, and the next
            // four lines remove it.
            calendar.set(datePicker.datePicker.year, datePicker.datePicker.month, datePicker.datePicker.dayOfMonth)

            // Each field is reduced by its own value, which brings the time to local midnight. For
            // example, 14:37:05.250 becomes 00:00:00.000 on the chosen date.
            calendar.add(Calendar.MILLISECOND, -calendar.get(Calendar.MILLISECOND))
            calendar.add(Calendar.SECOND, -calendar.get(Calendar.SECOND))
            calendar.add(Calendar.MINUTE, -calendar.get(Calendar.MINUTE))
            calendar.add(Calendar.HOUR_OF_DAY, -calendar.get(Calendar.HOUR_OF_DAY))

            simpleResultListener.onResult(calendar.timeInMillis)
            dismiss()
        }

    }

    // This handles the event of the date being set by the DatePickerDialog.
    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        //do nothing
    }
}
