// Stand-in for the Facebook SDK's GraphResponse and FacebookRequestError (com.facebook.android:facebook-core); see
// GraphRequest.kt.
package com.facebook

class GraphResponse(val request: GraphRequest, val error: FacebookRequestError?)

class FacebookRequestError(val errorMessage: String?)
