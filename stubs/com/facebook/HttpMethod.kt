// Stand-in for the Facebook SDK's HttpMethod (com.facebook.android:facebook-core).
package com.facebook

enum class HttpMethod {
    GET, POST, DELETE
}
