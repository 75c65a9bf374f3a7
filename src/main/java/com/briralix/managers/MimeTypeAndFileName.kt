/*
 * Pairs a MIME type with a file name; both are mutable.
 */
package com.briralix.managers

data class MimeTypeAndFileName(var mimetype: String, var filename: String)
