package com.briralix.constants

object BillingConstants {
    const val PREMIUM_SKU = "premium-subscription-sku"
    // Billing plans travel as RfUser.BILLING_PLAN names.
    const val FREE_PLAN = "FREE"
}
