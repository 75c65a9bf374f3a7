package com.briralix.objectbox.providers

import com.briralix.objectbox.models.MCachedImage
import com.briralix.objectbox.models.MCachedImage_
import io.objectbox.Box
import unnamed.ObjectBox

private val mCachedImageBox: Box<MCachedImage> = ObjectBox.boxStore.boxFor(MCachedImage::class.java)

fun String.getCachedImage(): MCachedImage? =
    mCachedImageBox.query().equal(MCachedImage_.url, this).build().findFirst()

fun MCachedImage.storeCachedImage() {
    // One record per url: a new file for a known url replaces the old record
    url.getCachedImage()?.let { id = it.id }
    mCachedImageBox.put(this)
}
