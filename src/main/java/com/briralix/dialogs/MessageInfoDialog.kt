/*
 * Shows, in a title-less dialog as wide as the screen, every user in readByList except the one
 * whose userId equals currentUserId, or a "nobody" text when none remain. Both constructor values
 * go into the state bundle, with readByList as Gson JSON. onCreate restores them before
 * onCreateView builds the list, so a recreated dialog shows the same users.
 */
package com.briralix.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.briralix.R
import com.briralix.adapters.PublicUserAdapter
import com.briralix.retrofit.models.RfChatMessage
import com.google.gson.Gson

/**
 * Because every constructor parameter has a default, there is a no-argument constructor for the
 * framework to recreate the fragment; the real values then come back from the saved bundle.
 */
class MessageInfoDialog(var readByList: List<RfChatMessage.ReadBy> = emptyList(), var currentUserId: Long = 0) : DialogFragment() {

    lateinit var adapter: PublicUserAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // Parses the JSON array written in onSaveInstanceState back into a list, replacing the
            // empty default.
            readByList = Gson().fromJson(it.getString("readByList"), Array<RfChatMessage.ReadBy>::class.java).toList()
            currentUserId = it.getLong("currentUserId", currentUserId)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("readByList", Gson().toJson(readByList))
        outState.putLong("currentUserId", currentUserId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_message_info, container, false)

        val viewsList = view.findViewById<ListView>(R.id.listView_users)
        val viewNobody = view.findViewById<TextView>(R.id.text_nobody)

        adapter = PublicUserAdapter(requireContext(), currentUserId)
        viewsList.adapter = adapter

        // Example: userIds 5, 7, 7 with currentUserId 5 leave both entries for 7; duplicates are
        // not merged.
        val finalList = ArrayList<RfChatMessage.ReadBy>()

        // Remove current user itself
        for(r in readByList) {
            if(r.userId != currentUserId) {
                finalList.add(r)
            }
        }

        adapter.addAll(finalList)

        // The empty text follows the filtered list, so a message read only by the current user
        // still shows it.
        if(finalList.isEmpty()) {
            viewNobody.visibility = View.VISIBLE
        } else {
            viewNobody.visibility = View.GONE
        }

        view.findViewById<ImageButton>(R.id.button_Close).setOnClickListener {
            dismiss()
        }
        return view
    }

    override fun onResume() {
        super.onResume()

        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Must happen before content is set, hence right after the dialog is created.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }
}
