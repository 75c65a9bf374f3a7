/*
 * Standalone string helpers for price formatting, random strings, dotted version comparison and
 * truncation.
 */
package com.briralix.utils

import android.content.Context
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Random

fun priceAmountMicrosToLocalizedPrice(context: Context, value: Int): String {
    val lang = LocaleHelper.getCurrentLanguage(context)
    // Micros are divided by one million and rounded half-even to two decimals, e.g. 1990000 gives
    // "1.99", shown as "1,99" for any language but "en".
    var res = BigDecimal(value / 1000000.0).setScale(2, RoundingMode.HALF_EVEN).toPlainString()
    if (lang != "en") res = res.replace('.', ',')
    return res
}

fun getCustomString(length: Int): String {
    val dataFields = "qwertzuipasdfghjklyxcvbnm123456789"
    var randomString = ""
    val rnd = Random()
    for (i in 0 until length)
        randomString += dataFields[rnd.nextInt(dataFields.length)]
    return randomString
}

/**
 * Compares dot-separated numeric parts left to right: "1.2" vs "1.10" is true since 2 < 10, and
 * "1.2" vs "1.2.1" is true because v2 has more parts. Null input or a non-numeric part gives
 * false.
 */
fun isV1LessV2(v1: String?, v2: String?): Boolean {
    if (v1 != null && v2 != null) try {
        val v1arr = v1.split(".")
        val v2arr = v2.split(".")

        for (i2 in v1arr.indices) {
            val val1 = v1arr[i2].toInt()
            if (v2arr.size > i2) {
                val val2 = v2arr[i2].toInt()
                if (val2 > val1) return true
                else if (val1 > val2) return false
            }
        }

        if (v2arr.size > v1arr.size) return true
    } catch (e: Exception) {
        logException(e)
    }
    return false
}

fun shortText(text: String?, maxLength: Int): String {
    if (text == null) return ""
    if (text.length <= maxLength) return text
    // Keeps maxLength - 1 characters plus an ellipsis, so "abcdef" with 4 gives "abc…", four
    // characters long.
    var textShort = text.substring(0, maxLength - 1)
    textShort += "…"
    return textShort
}
