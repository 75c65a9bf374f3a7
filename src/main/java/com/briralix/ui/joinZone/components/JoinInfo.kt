/*
 * Holds the choices made when joining a zone: the invite code, two notification flags and a
 * visibility type.
 */
package com.briralix.ui.joinZone.components

import com.briralix.retrofit.models.RfPermission

data class JoinInfo(
    var inviteCode: String,
    val isNotify: Boolean,
    val isNotifyMyself: Boolean,
    val visibilityType: RfPermission.VisibilityType,
);
