/*
 * Pairs a permission with a mutable list of zone entries, and adds a check that treats two
 * contacts as the same when their permissions match and each zone position carries an equal
 * lastUpdate.
 */
package com.briralix.models

import com.briralix.objectbox.models.MPermission

data class Contact(
    var permission: MPermission,
    var zoneAndStates: MutableList<ZoneAndState>
) {
    /**
     * Permission comes first, then list size, then lastUpdate by index, so zone order matters:
     * lastUpdate values [5, 7] against [7, 5] give false. Two empty lists with equal permissions
     * give true, and zone state is not compared.
     */
    fun equals(otherContact: Contact): Boolean {
        if (this.permission != otherContact.permission) {
            return false
        } else {
            if (this.zoneAndStates.size != otherContact.zoneAndStates.size) {
                return false
            } else {
                val zonesCount = this.zoneAndStates.size
                for (i in 0 until zonesCount) {
                    if (this.zoneAndStates[i].lastUpdate != otherContact.zoneAndStates[i].lastUpdate) {
                        return false
                    }
                }
                return true
            }
        }
    }
}
