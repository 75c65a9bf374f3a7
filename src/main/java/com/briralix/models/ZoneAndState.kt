/*
 * Extends the zone record with three values taken from a permission: state, its timestamp and
 * visibility. One object then carries both a zone and that permission's view of it. The companion
 * factory builds one from existing records by reading every zone field from an MZone and the three
 * extra values from an MPermission. It passes them positionally to the constructor, which hands
 * the zone part to MZone's constructor.
 */
package com.briralix.models

import com.briralix.objectbox.models.MPermission
import com.briralix.objectbox.models.MZone

/**
 * Only state, stateTimestamp and visibility become properties of this class. Every other parameter
 * goes straight into the MZone super call in the listed order, and id defaults to 0 when it is
 * left out.
 */
class ZoneAndState(
    var state: String,
    var stateTimestamp: Long,
    var visibility: String,
    id: Long = 0L,
    name: String,
    description: String,
    pictureUrl: String,
    zoneType: String,
    zoneCategory: String?,
    centerLat: Double,
    centerLng: Double,
    radius: Double,
    polygon: String,
    timestamp: Long,
    lastUpdate: Long,
    unreadMessages: Int,
    totalPermissions: Int,
    totalIn: Int,
    cursor: String?,
    sort: String?,
    fitToBilling: Boolean,
    billingProblemCode: String?,
    billingProblemActualValue: Int?,
    billingProblemPossibleValue: Int?,
    billingProblemHighestPlan: String?
) : MZone(
    id, name, description, pictureUrl, zoneType, zoneCategory,
    centerLat, centerLng, radius, polygon, timestamp, lastUpdate, unreadMessages,
    totalPermissions, totalIn, cursor, sort, fitToBilling,
    billingProblemCode, billingProblemActualValue, billingProblemPossibleValue, billingProblemHighestPlan
) {

    companion object {

        /**
         * The lastUpdate copied here is the value Contact.equals compares index by index, so it
         * decides whether two contacts differ.
         */
        fun fromZoneAndPermission(
            mZone: MZone,
            mPermission: MPermission
        ): ZoneAndState {
            // All arguments are positional and must follow the constructor's order. A zone field
            // added to MZone needs a parameter here and in the super call. mCursor fills cursor
            // and visibilityType fills visibility.
            return ZoneAndState(
                mPermission.state,
                mPermission.stateTimestamp,
                mPermission.visibilityType,
                mZone.id,
                mZone.name,
                mZone.description,
                mZone.pictureUrl,
                mZone.zoneType,
                mZone.zoneCategory,
                mZone.centerLat,
                mZone.centerLng,
                mZone.radius,
                mZone.polygon,
                mZone.timestamp,
                mZone.lastUpdate,
                mZone.unreadMessages,
                mZone.totalPermissions,
                mZone.totalIn,
                mZone.mCursor,
                mZone.sort,
                mZone.fitToBilling,
                mZone.billingProblemCode,
                mZone.billingProblemActualValue,
                mZone.billingProblemPossibleValue,
                mZone.billingProblemHighestPlan
            )
        }
    }
}
