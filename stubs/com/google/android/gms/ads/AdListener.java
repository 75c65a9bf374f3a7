// Stand-in for AdMob's AdListener (com.google.android.gms:play-services-ads); only failures ever arrive here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
