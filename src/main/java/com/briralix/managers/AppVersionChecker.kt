/*
 * Checks OTHER_PACKAGES in list order and returns the first package name that is installed, or
 * null if none is installed.
 */
package com.briralix.managers

import android.content.Context
import com.briralix.utils.isAppInstalled

class AppVersionChecker {

  companion object{
    private val OTHER_PACKAGES = listOf("com.briralix", "com.briralix.family")

    fun getOtherInstalledApp(context: Context) : String?{
      for (otherApp in OTHER_PACKAGES) {
        if(isAppInstalled(context, otherApp)){
          return otherApp
        }
      }
      return null
    }
  }
}
