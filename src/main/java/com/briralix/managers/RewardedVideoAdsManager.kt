package com.briralix.managers

import com.briralix.dialogs.ShowAdsOrSubscribeDialog
import com.briralix.listeners.SimpleOnCompleteListener
import com.briralix.ui.MLAppCompatActivity
import com.briralix.utils.logToConsole
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Gates features behind a rewarded video ad or the premium plan. Users who see ads (see
 * BillingManager.shouldSeeAds) get ShowAdsOrSubscribeDialog: the action runs only after a watched
 * ad has earned its reward; the other way in is a subscription. Everyone else runs the action
 * directly.
 */
class RewardedVideoAdsManager private constructor() {

    companion object {
        private const val REWARDED_ADS_ID = "ads-rewarded-unit"
        private val INSTANCE = RewardedVideoAdsManager()

        fun getInstance(): RewardedVideoAdsManager = INSTANCE
    }

    fun guardAction(
        activity: MLAppCompatActivity,
        imageRes: Int,
        titleRes: Int,
        type: RewardType,
        action: SimpleOnCompleteListener
    ) {
        if (!BillingManager.shouldSeeAds(activity)) {
            action.onComplete()
            return
        }

        var rewardedAd: RewardedAd? = null
        lateinit var dialog: ShowAdsOrSubscribeDialog
        dialog = ShowAdsOrSubscribeDialog(imageRes, titleRes,
            SimpleOnCompleteListener {
                rewardedAd?.show(activity) {
                    UserLogManager.logReward(activity)
                    if (dialog.isAdded) dialog.setRewardDone(true)
                }
            },
            action
        )
        dialog.show(activity.supportFragmentManager, "dialog")
        // Builds the dialog's views now, so a quickly loaded ad can enable its button.
        try {
            activity.supportFragmentManager.executePendingTransactions()
        } catch (e: IllegalStateException) {
            logToConsole(activity, "RewardedVideoAdsManager", "dialog not shown yet: ${e.message}")
        }

        RewardedAd.load(activity, REWARDED_ADS_ID, AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                rewardedAd = ad
                if (dialog.isAdded && dialog.view != null) dialog.setVideoBtnEnabled(true)
            }

            // Without an ad the video button stays disabled: the feature is then open only to a subscription.
            override fun onAdFailedToLoad(error: LoadAdError) {
                logToConsole(activity, "RewardedVideoAdsManager", "no rewarded ad for ${type.name}: ${error.message}")
            }
        })
    }
}
