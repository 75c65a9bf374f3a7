/*
 * An enum naming six device makers plus an UNKNOWN constant.
 */
package com.briralix.utils

enum class MANUFACTURER {
    XIAOMI, OPPO, VIVO, HUAWEI, SAMSUNG, GOOGLE, UNKNOWN
}
