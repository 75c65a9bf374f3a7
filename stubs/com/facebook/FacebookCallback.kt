// Stand-in for the Facebook SDK's FacebookCallback (com.facebook.android:facebook-core); see login/LoginManager.kt.
package com.facebook

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)

    fun onCancel()

    fun onError(error: FacebookException)
}
