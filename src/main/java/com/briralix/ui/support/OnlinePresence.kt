/*
 * Mutable data holder pairing an online flag with a nullable string-to-string timestamp map.
 */
package com.briralix.ui.support

data class OnlinePresence(var online: Boolean, var timestamp: Map<String,String>?)
