// Stand-in for AdMob's RewardedAdLoadCallback (com.google.android.gms:play-services-ads); the real one gets both
// methods from AdLoadCallback<RewardedAd>, which the app never names. Only failures ever arrive here.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
