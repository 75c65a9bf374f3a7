/*
 * Finds the current user's entry in a permission list and passes it to the listener at once; zero
 * matches or several entries matching the user id give null.
 */
package com.briralix.managers

import android.content.Context
import com.briralix.listeners.SimpleResultListener
import com.briralix.retrofit.models.RfPermission

fun Context.getMyPermission(
    permissions: List<RfPermission>,
    simpleResultListener: SimpleResultListener<RfPermission?>
) {
    val userId = UserManager.getInstance().getCurrentUserId(this)

    val isMine = permissions.filter {
        it.publicUser.id == userId
    }

    if (isMine.size == 1) {
        simpleResultListener.onResult(isMine[0])
    } else {
        simpleResultListener.onResult(null)
    }
}
