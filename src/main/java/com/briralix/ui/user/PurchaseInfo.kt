/*
 * Holds one purchase record's fields as a mutable data class with value equality.
 */
package com.briralix.ui.user

data class PurchaseInfo(
    var orderId : String,
    var packageName : String,
    var productId : String,
    var purchaseTime : Long,
    var purchaseState : Int,
    var purchaseToken : String,
    var autoRenewing : Boolean,
    var acknowledged : Boolean
)
