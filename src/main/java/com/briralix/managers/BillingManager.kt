/*
 * Derives billing decisions from values cached in shared preferences: the user's plan, the number
 * of created zones and the birthday. The count-based helpers map a member or zone count to the
 * smallest plan whose band contains it.
 */
package com.briralix.managers

import android.content.Context
import com.briralix.retrofit.models.user.RfUser
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

open class BillingManager {

  companion object {

    fun canCreateMoreZones(context: Context): Boolean {
      val preferences = context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)

      val totalCreatedZones = preferences.getInt("TOTAL_CREATED_ZONES", 0)

      val billingPlan = getCurrentBillingPlan(context)

      val maxZones = getMaxNumberOfZonesCanBeCreated(billingPlan)

      // getMaxNumberOfZonesCanBeCreated returns 50 for every plan, so 49 created zones gives true
      // and 50 gives false.
      return maxZones - totalCreatedZones > 0
    }

    fun shouldSeeAds(context: Context): Boolean {
      val preferences = context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)

      val totalCreatedZones = preferences.getInt("TOTAL_CREATED_ZONES", 0)

      // Ads are shown only on the FREE plan, and only once at least one zone has been created.
      return (getCurrentBillingPlan(context) == RfUser.BILLING_PLAN.FREE && totalCreatedZones > 0)
    }

    /***
     * G: under 7, PG: under 12, T: under 16, MA: 16 and older
     */
    fun getAdsMaxContentRating(context: Context): String {
      val preferences = context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)

      val userBirthday = preferences.getLong("CURRENT_USER_BIRTHDAY", 0)

      val now = GregorianCalendar()
      val birthday = GregorianCalendar()
      now.setTimeInMillis(Date().time)
      birthday.setTimeInMillis(userBirthday)

      // age = year difference + month difference/12
      val current = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH)
      val previous = birthday.get(Calendar.YEAR) * 12 + birthday.get(Calendar.MONTH)

      // Only years and months are compared, not days. Born March 2010 and now February 2017 gives
      // (2017*12+1 - (2010*12+2))/12 = 83/12 = 6, so the result is "G".
      val age = (current - previous) / 12

      return when {
        age < 7 -> "G"
        age < 12 -> "PG"
        age < 16 -> "T"
        else -> "MA"
      }
    }

    fun getCurrentBillingPlan(context: Context): RfUser.BILLING_PLAN {
      val preferences = context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)
      val userBillingPlan = preferences.getString("CURRENT_USER_BILLING_PLAN", RfUser.BILLING_PLAN.FREE.name)
      // With nothing stored, FREE is returned. A stored string that is not a BILLING_PLAN name
      // makes valueOf throw.
      return RfUser.BILLING_PLAN.valueOf(userBillingPlan!!)
    }

    fun getSatisfiedPlanForNumberOfMembers(nrMembers: Int): RfUser.BILLING_PLAN? {

      // The bands are 0-2 FREE, 3-10 FAMILY, 11-100 FRIENDS and 101-1000 BUSINESS, with null above
      // that. For example, 3 members gives FAMILY.
      return when {
        nrMembers < 3 -> RfUser.BILLING_PLAN.FREE
        nrMembers < 11 -> RfUser.BILLING_PLAN.FAMILY
        nrMembers < 101 -> RfUser.BILLING_PLAN.FRIENDS
        nrMembers < 1001 -> RfUser.BILLING_PLAN.BUSINESS
        else -> null
      }
    }

    fun getSatisfiedPlanForNumberOfZones(nrZones: Int): RfUser.BILLING_PLAN? {
      // The bands are 0-3 FREE, 4-5 FAMILY, 6-10 FRIENDS and 11-50 BUSINESS, with null above 50.
      // Negative counts also fall into FREE.
      return when {
        nrZones < 4 -> RfUser.BILLING_PLAN.FREE
        nrZones < 6 -> RfUser.BILLING_PLAN.FAMILY
        nrZones < 11 -> RfUser.BILLING_PLAN.FRIENDS
        nrZones < 51 -> RfUser.BILLING_PLAN.BUSINESS
        else -> null
      }
    }

    fun canManageAdmins(context: Context): Boolean = true


    fun getMaxNumberOfZonesCanBeCreated(billingPlan: RfUser.BILLING_PLAN): Int {
      return 50
    }
  }
}
