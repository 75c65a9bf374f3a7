/*
 * Builds a banner that explains a zone's billing problem, choosing its text by the problem code
 * and, in some cases, showing a button that opens the subscription screen. Whether the viewer
 * holds the CREATOR permission changes the wording and the button for member-count and fallback
 * problems. Messages are format strings filled from the problem details and from BillingManager.
 * All of this runs once in init, and zoneDetails is not read after construction.
 */
package com.briralix.ui.common

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.briralix.R
import com.briralix.managers.BillingManager
import com.briralix.retrofit.models.RfPermission
import com.briralix.retrofit.models.RfZoneDetails
import com.briralix.ui.user.SubscriptionActivity
import com.google.android.material.button.MaterialButton

class ZoneBillingProblemsView(activity: FragmentActivity, zoneDetails: RfZoneDetails) : LinearLayout(activity) {

    init {
        LinearLayout.inflate(context, R.layout.view_zone_billing_problems, this)

        val billingProblemsText: TextView = findViewById(R.id.zone_billing_problems_text)
        val changeBillingPlanButton: MaterialButton = findViewById(R.id.button_change_subscription)

        // The listener is attached in every case, but it can only be clicked in the branches that
        // later make the button visible.
        changeBillingPlanButton.setOnClickListener { activity.startActivity(Intent(activity, SubscriptionActivity::class.java)) }

        // Enum constants are singletons, so identity comparison works here; any permission type
        // other than CREATOR takes the non-admin wording.
        val isAdmin = zoneDetails.getMyPermission().getType() === RfPermission.PermissionType.CREATOR

        if (zoneDetails.getBillingProblemDetails() != null) {
            billingProblemsText.visibility = View.VISIBLE
            // The button starts hidden, and each branch re-shows it only where the viewer can act.
            // These are the zone-count problem, plus the member-count and fallback cases when the
            // viewer is an admin.
            changeBillingPlanButton.visibility = View.GONE

            // Codes are matched as exact strings. Any code not listed below, including one not
            // known here, falls through to the subscription-expired message.
            when (zoneDetails.getBillingProblemDetails().code) {

                "NOT_ALLOWED_NUMBER_OF_ZONES" -> {
                    // The arguments fill the placeholders in order: actual count, allowed count,
                    // then highest plan, so the string resource must use that order.
                    val message: String = activity.getString(R.string.you_have_created_more_zones_than_billing_plan)
                            .format(zoneDetails.getBillingProblemDetails().actualValue,
                                    zoneDetails.getBillingProblemDetails().possibleValue,
                                    zoneDetails.getBillingProblemDetails().highestPlan)

                    billingProblemsText.text = message
                    // Unlike the member-count case, this problem shows the button without checking
                    // isAdmin.
                    changeBillingPlanButton.visibility = View.VISIBLE
                }
                "NOT_ALLOWED_NUMBER_OF_MEMBERS" ->
                    if (isAdmin) {
                        // The current plan name comes first, followed by actual members, allowed
                        // members, and the plan that fits the actual member count.
                        val message: String = activity.getString(R.string.you_plan_not_supporting_number_of_members_in_zone)
                                .format(BillingManager.getCurrentBillingPlan(getContext()).name,
                                        zoneDetails.getBillingProblemDetails().actualValue,
                                        zoneDetails.getBillingProblemDetails().possibleValue,
                                        BillingManager.getSatisfiedPlanForNumberOfMembers(zoneDetails.getBillingProblemDetails().actualValue))

                        billingProblemsText.text = message
                        changeBillingPlanButton.visibility = View.VISIBLE
                    } else {
                        // The non-admin variant omits the current plan name, so it has one fewer
                        // argument than the admin string.
                        val message: String = activity.getString(R.string.admins_plan_not_supporting_number_of_members_in_zone)
                                .format(zoneDetails.getBillingProblemDetails().actualValue,
                                        zoneDetails.getBillingProblemDetails().possibleValue,
                                        BillingManager.getSatisfiedPlanForNumberOfMembers(zoneDetails.getBillingProblemDetails().actualValue))

                        billingProblemsText.text = message
                    }
                "NOT_ALLOWED_MULTIPLE_ZONE_ADMINS" ->
                    billingProblemsText.text = activity.getString(R.string.no_one_of_zone_admins_can_use_multiple_admins)

                "NO_ONE_ZONE_ADMIN_FITS_TO_AMOUNT_OF_OWNED_ZONES" ->
                    billingProblemsText.text = activity.getString(R.string.admins_plan_support_not_amount_of_created_zones)

                else ->
                    if (isAdmin) {
                        // This is the catch-all branch: any unmatched code is treated as an
                        // expired subscription, named with the viewer's current plan.
                        val message: String = activity.getString(R.string.your_subscription_expired)
                                .format(BillingManager.getCurrentBillingPlan(getContext()).name)

                        billingProblemsText.text = message
                        changeBillingPlanButton.visibility = View.VISIBLE
                    } else {
                        billingProblemsText.text = activity.getString(R.string.zone_admins_subscription_expired)
                    }
            }
        } else {
            // With no problem details, both children are hidden, so the container shows nothing.
            billingProblemsText.visibility = View.GONE
            changeBillingPlanButton.visibility = View.GONE
        }
    }
}
