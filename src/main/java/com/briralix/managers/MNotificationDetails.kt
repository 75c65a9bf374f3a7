/*
 * Holds what is needed to build one notification: the intent to open, title and description,
 * optional image URLs or bitmaps, optional expanded text, a group key and a channel id.
 */
package com.briralix.managers

import android.content.Intent
import android.graphics.Bitmap

data class MNotificationDetails(var intent: Intent,
                            var title: String,
                            var description: String,
                            var imageUrl: String?,
                            var subImageUrl: String?,
                            var bitmap: Bitmap?,
                            var bigBitmap: Bitmap?,
                            var bigText: String?,
                            var inZone: Boolean,
                            var groupKey: String?,
                            var channelId: String)
