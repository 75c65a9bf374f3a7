// Stand-in for AdMob's RewardItem (com.google.android.gms:play-services-ads): the reward a watched rewarded ad grants.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
