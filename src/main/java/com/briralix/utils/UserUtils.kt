package com.briralix.utils

import android.content.Context
import com.briralix.managers.UserManager

/**
 * Loads the signed-in user's id from the stored session (CURRENT_USER_ID, 0 when signed out) into
 * UserManager.
 */
fun initCurrentUser(context: Context) {
    val userManager = UserManager.getInstance()
    userManager.currentUserId = null
    userManager.getCurrentUserId(context)
}
