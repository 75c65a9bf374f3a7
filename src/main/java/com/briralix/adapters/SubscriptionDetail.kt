/*
 * Holds everything one subscription card needs: display text, an image and feature string ids,
 * plus flags that decide which buttons and labels the card shows.
 */
package com.briralix.adapters

data class SubscriptionDetail(var title: String,
                              var imageId: Int,
                              var price: String?,
                              var features: List<Int>,
                              var currentPlan: String,
                              var isCurrent: Boolean,
                              var isSubscribing: Boolean,
                              var isUpgradable: Boolean,
                              var isTrial: Boolean,
                              var isPlayStore: Boolean,
)
