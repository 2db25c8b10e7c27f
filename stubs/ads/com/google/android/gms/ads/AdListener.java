// Stand-in for the Google Mobile Ads SDK (not served by the registries here): only the members the game calls.
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void onAdFailedToLoad(LoadAdError error) {}
    public void onAdLoaded() {}
    public void onAdOpened() {}
    public void onAdClosed() {}
}
