/*
 * Builds the list of permission prompts still needed for location sharing, shaped by the Android
 * version, plus activity recognition and battery-optimization exemption. Each PermissionEntry
 * carries an icon, a text, the manifest permissions to request, a request number and a flag. The
 * request numbers are 0 for foreground location, 1 for background location, 2 for activity
 * recognition and 3 for battery. The list is empty if MyLocationManager says location need not be
 * shared.
 */
package com.briralix.managers

import android.Manifest
import android.content.Context
import com.briralix.R
import com.briralix.models.PermissionEntry
import com.briralix.utils.canAccessActivityTracking
import com.briralix.utils.canAccessBackgroundLocation
import com.briralix.utils.canAccessForegroundLocation
import com.briralix.utils.isBatteryOptimizationWhitelisted

class AndroidPermissionsManager {

  companion object {

    /***
     * collects the permissions that are still missing and returns them
     */
    fun getNeededPermissionsList(context: Context): MutableList<PermissionEntry> {
      val neededPermissions = mutableListOf<PermissionEntry>()

      // All entries, including the activity and battery ones, depend on this check.
      if (MyLocationManager.getInstance(context).haveToShareLocation(context)) {
        // Location entries are added only when at least one of the two location checks fails.
        if (!canAccessForegroundLocation(context) || !canAccessBackgroundLocation(context)) {

          // Up to P there is no separate background-location permission, so one fine-location
          // entry with the combined foreground/background text is used.
          if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) {
            neededPermissions.add(
              PermissionEntry(
                R.drawable.ic_location_on_24px,
                R.string.access_location_permission_foreground_background,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                0,
                true
              )
            )
          } else if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.Q) {
            // On Q, fine and background location are requested together in a single entry.
            neededPermissions.add(
              PermissionEntry(
                R.drawable.ic_location_on_background,
                R.string.access_location_permission_background,
                arrayOf(
                  Manifest.permission.ACCESS_FINE_LOCATION,
                  Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                1,
                true
              )
            )
          } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {

            // On R and later, the two are asked separately: the foreground entry comes first, then
            // the background one. The background entry's flag is true only when foreground access
            // is already granted.
            if (!canAccessForegroundLocation(context)) {
              neededPermissions.add(
                PermissionEntry(
                  R.drawable.ic_location_on_24px,
                  R.string.access_location_permission_foreground_background,
                  arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                  0,
                  true
                )
              )
            }

            neededPermissions.add(
              PermissionEntry(
                R.drawable.ic_location_on_background,
                R.string.access_location_permission_background,
                arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                1,
                canAccessForegroundLocation(context)
              )
            )
          }
        }

        if (!canAccessActivityTracking(context)) {
          neededPermissions.add(
            PermissionEntry(
              R.drawable.ic_directions_run_24px,
              R.string.activity_tracking_is_off,
              arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
              2,
              true
            )
          )
        }

        // This entry lists no manifest permissions; request number 3 identifies it.
        if (!isBatteryOptimizationWhitelisted(context)) {
          neededPermissions.add(
            PermissionEntry(
              R.drawable.ic_battery_alert_24px,
              R.string.background_process_optimization,
              emptyArray(),
              3,
              true
            )
          )
        }
      }
      return neededPermissions
    }
  }
}
