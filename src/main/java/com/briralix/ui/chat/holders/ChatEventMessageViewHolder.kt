/*
 * Turns a chat event message, whose text is a JSON object, into a localized sentence inside a
 * ChatKit outgoing-message holder. onBind fills the sender name and styles the time label, then
 * passes the raw message to getTextFromEvent, which reads the JSON "type" and picks a string
 * resource. Several event types look up the "target" user with getPublicUserAsync and fill the
 * text only when the callback arrives. The text view's tag carries the message currently bound, so
 * a callback from an earlier bind of a recycled row is ignored. Visibility and category names are
 * mapped to labels through getVisibilityTypeAsString and getZoneCategoryTxt.
 */
package com.briralix.ui.chat.holders

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.briralix.business.R
import com.briralix.models.ChatMessage
import com.briralix.models.ZoneCategory
import com.briralix.objectbox.providers.getPublicUserAsync
import com.briralix.retrofit.models.RfPermission
import com.briralix.utils.getZoneCategoryTxt
import com.briralix.utils.logException
import com.briralix.utils.shortText
import com.google.gson.Gson
import com.stfalcon.chatkit.messages.MessageHolders
import org.json.JSONObject

class ChatEventMessageViewHolder(itemView: View, payload: Any?) : MessageHolders.BaseOutcomingMessageViewHolder<ChatMessage>(itemView, payload) {

    /**
     * Codes compared against the JSON "type" field in getTextFromEvent; all eighteen have a
     * branch, and any other value falls to the final else branch.
     */
    val EVENT_TYPE_SHARE_LINK_CREATED = 1
    val EVENT_TYPE_SHARE_LINK_DELETED = 2
    val EVENT_TYPE_INVITE_CREATED = 3
    val EVENT_TYPE_INVITE_REQUEST_CREATED = 4
    val EVENT_TYPE_JOINED_VIA_SHARE_LINK = 5
    val EVENT_TYPE_JOINED_VIA_INVITE = 6
    val EVENT_TYPE_INVITE_REQUEST_ACCEPTED = 7
    val EVENT_TYPE_INVITE_REQUEST_REJECTED = 8
    val EVENT_TYPE_INVITE_REJECTED = 9
    val EVENT_TYPE_REMOVED_MEMBER = 10
    val EVENT_TYPE_LEAVE_SHARING = 11
    val EVENT_TYPE_GRANT_ADMIN = 12
    val EVENT_TYPE_REVOKED_ADMIN = 13
    val EVENT_TYPE_VISIBILITY_CHANGED = 14
    val EVENT_TYPE_ZONE_NAME_CHANGED = 15
    val EVENT_TYPE_ZONE_DESCRIPTION_CHANGED = 16
    val EVENT_TYPE_ZONE_PICTURE_URL_CHANGED = 17
    val EVENT_TYPE_ZONE_CATEGORY_CHANGED = 18

    /**
     * A null data leaves a null message, so getTextFromEvent only clears the event text; the name
     * is still set from shortText with a null name.
     */
    override fun onBind(data: ChatMessage?) {
        super.onBind(data)
                // The name view id comes from com.briralix.business.R while the other two ids come
                // from com.briralix.R, so each must exist in the layout under that package's
                // resources.
                val username = itemView.findViewById<TextView>(R.id.user_name)
                val messageTime = itemView.findViewById<TextView>(com.briralix.R.id.messageTime)
                val eventText = itemView.findViewById<TextView>(com.briralix.R.id.event_text)
                // shortText receives a limit of 15 for the sender name.
                username.text = shortText(data?.user?.name,15)

                getTextFromEvent(itemView.context,data?.message, eventText)
                // Colour and 12dp size are applied on every bind, so they replace whatever the
                // layout declares for the time view.
                messageTime.setTextColor(ResourcesCompat.getColor(itemView.resources,com.briralix.R.color.dnTextAlt3,null))
                messageTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12f)

    }

    private fun getTextFromEvent(context: Context, message: String?, textView: TextView) {
        // Clearing first keeps a recycled row from showing the previous event's text while a user
        // lookup is pending.
        textView.text = ""
        // The tag marks which message this view now shows. If a row bound to message A is rebound
        // to B before A's lookup returns, the tag holds B, A's callback fails its comparison and
        // leaves B's text untouched.
        textView.tag = message
        // A null message skips parsing, so the view stays empty.
        message?.let {
            try {
                val jsonMessage = JSONObject(message)
                // getInt throws JSONException when "type" is missing or not numeric; the catch
                // below then shows the generic fallback text.
                val type = jsonMessage.getInt("type")
                if (type == EVENT_TYPE_SHARE_LINK_CREATED) {
                    textView.text = context.getString(com.briralix.R.string.created_share_link)
                } else if (type == EVENT_TYPE_SHARE_LINK_DELETED) {
                    textView.text = context.getString(com.briralix.R.string.removed_share_link)
                } else if (type == EVENT_TYPE_INVITE_CREATED) {
                    // "target" is read as a long user id. If the lookup yields null, the view
                    // keeps the empty text set above.
                    getPublicUserAsync(context,jsonMessage.getLong("target")) { user ->
                        if (user != null && textView.tag == message)
                            textView.text = String.format(context.getString(com.briralix.R.string.invited_user) ,user.name)
                    }

                } else if (type == EVENT_TYPE_INVITE_REQUEST_CREATED) {
                    textView.text = context.getString(com.briralix.R.string.requested_access)
                } else if (type == EVENT_TYPE_JOINED_VIA_INVITE) {
                    getPublicUserAsync(context,jsonMessage.getLong("target")) { user ->
                        if (user != null && textView.tag == message)
                            textView.text = String.format(context.getString(com.briralix.R.string.joined_zone_from_invite), user.name)
                    }

                } else if (type == EVENT_TYPE_JOINED_VIA_SHARE_LINK) {
                    getPublicUserAsync(context,jsonMessage.getLong("target")) { user ->
                        if (user != null && textView.tag == message)
                            textView.text = String.format(context.getString(com.briralix.R.string.joined_zone_from_public_link), user.name)
                    }

                } else if (type == EVENT_TYPE_INVITE_REQUEST_REJECTED) {
                    getPublicUserAsync(context,jsonMessage.getLong("target")) { user ->
                        if (user != null && textView.tag == message)
                            textView.text = String.format(context.getString(com.briralix.R.string.requested_rejected), user.name)
                    }

                } else if (type == EVENT_TYPE_INVITE_REJECTED) {
                    getPublicUserAsync(context,jsonMessage.getLong("target")) { user ->
                        if (user != null && textView.tag == message)
                            textView.text = String.format(context.getString(com.briralix.R.string.invite_rejected), user.name)
                    }

                } else if (type == EVENT_TYPE_INVITE_REQUEST_ACCEPTED) {
                    getPublicUserAsync(context,jsonMessage.getLong("target")) { user ->
                        if (user != null && textView.tag == message)
                            textView.text = String.format(context.getString(com.briralix.R.string.requested_accepted), user.name)
                    }

                } else if (type == EVENT_TYPE_REMOVED_MEMBER) {
                    getPublicUserAsync(context,jsonMessage.getLong("target")) { user ->
                        if (user != null && textView.tag == message)
                            textView.text = String.format(context.getString(com.briralix.R.string.removed_member), user.name)
                    }

                } else if (type == EVENT_TYPE_LEAVE_SHARING) {
                    textView.text = context.getString(com.briralix.R.string.stopped_sharing_2)
                } else if (type == EVENT_TYPE_GRANT_ADMIN) {
                    getPublicUserAsync(context,jsonMessage.getLong("target")) { user ->
                        if (user != null && textView.tag == message)
                            textView.text = String.format(context.getString(com.briralix.R.string.grant_admin), user.name)
                    }

                } else if (type == EVENT_TYPE_REVOKED_ADMIN) {
                    getPublicUserAsync(context,jsonMessage.getLong("target")) { user ->
                        if (user != null && textView.tag == message)
                            textView.text = String.format(context.getString(com.briralix.R.string.revoked_admin), user.name)
                    }

                } else if (type == EVENT_TYPE_VISIBILITY_CHANGED) {
                    // Here "origin" and "target" are visibility names, each turned into a label
                    // before formatting.
                    val origin = jsonMessage.getString("origin")
                    val target = jsonMessage.getString("target")
                    val originName = getVisibilityTypeAsString(context,origin)
                    val targetName = getVisibilityTypeAsString(context,target)
                    textView.text = String.format(context.getString(com.briralix.R.string.changed_visibility_from_to),originName,targetName)

                } else if (type == EVENT_TYPE_ZONE_NAME_CHANGED) {
                    val origin = jsonMessage.getString("origin")
                    val target = jsonMessage.getString("target")
                    textView.text = String.format(context.getString(com.briralix.R.string.changed_zone_name_from_to),origin,target)

                } else if (type == EVENT_TYPE_ZONE_DESCRIPTION_CHANGED) {
                    val origin = jsonMessage.getString("origin")
                    val target = jsonMessage.getString("target")
                    textView.text = String.format(context.getString(com.briralix.R.string.changed_zone_description_from_to),origin,target)

                } else if (type == EVENT_TYPE_ZONE_PICTURE_URL_CHANGED) {
                    // Only a fixed string is shown for a picture change; no origin or target is
                    // read.
                    textView.text = context.getString(com.briralix.R.string.changed_zone_picture_url_from_to)

                } else if (type == EVENT_TYPE_ZONE_CATEGORY_CHANGED) {
                    val origin = jsonMessage.getString("origin")
                    val target = jsonMessage.getString("target")
                    // valueOf throws IllegalArgumentException for a name that is not a
                    // ZoneCategory constant, which sends control to the catch block.
                    val sourceType = ZoneCategory.valueOf(origin)
                    val targetType = ZoneCategory.valueOf(target)
                    val sourceTypeTxt = context.getString(getZoneCategoryTxt(sourceType))
                    val targetTypeTxt = context.getString(getZoneCategoryTxt(targetType))
                    textView.text = String.format(context.getString(com.briralix.R.string.changed_zone_category_from_to),sourceTypeTxt,targetTypeTxt)

                } else {
                    // Gson serializes the raw string as a JSON string literal, so the payload
                    // {"type":99} is appended as "{\"type\":99}" after the unknown-event notice.
                    textView.text = context.getString(com.briralix.R.string.unknown_notification) + "! " + context.getString(com.briralix.R.string.do_you_have_latest_version) + " " + Gson().toJson(message)
                }
            } catch (e: Exception) {
                // Any parse or lookup-setup failure is printed, then reported through
                // logException, before the fallback replaces the text.
                e.printStackTrace()
                logException(context, e)
                // Unlike the unknown-type branch, this fallback omits the raw payload.
                textView.text = context.getString(com.briralix.R.string.unknown_notification) + "! " + context.getString(com.briralix.R.string.do_you_have_latest_version)
            }
        }
    }
    /**
     * Compares the incoming name with the names of three RfPermission.VisibilityType constants and
     * returns the matching label.
     */
    private fun getVisibilityTypeAsString(context: Context, type:String): String {
        if (type == RfPermission.VisibilityType.ALL.name) {
            return context.getString(com.briralix.R.string.show_to_all)
        } else if (type == RfPermission.VisibilityType.CREATOR.name) {
            return context.getString(com.briralix.R.string.show_to_create)
        } else if (type == RfPermission.VisibilityType.NOBODY.name) {
            return context.getString(com.briralix.R.string.show_nobody)
        }

        // Any other name yields an empty label, leaving that slot blank in the formatted
        // visibility sentence.
        return ""
    }

}
