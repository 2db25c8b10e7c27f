// Stand-in for the Google Mobile Ads SDK (not served by the registries here): only the members the game calls.
// Every load succeeds; show() runs the full-screen callbacks (shown, then dismissed) on the main thread,
// or fails to show when the activity is finishing or destroyed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd
{
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback)
    {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback)
    {
        this.callback = callback;
    }

    public void show(Activity activity)
    {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null)
                return;
            if (activity.isFinishing() || activity.isDestroyed())
                callback.onAdFailedToShowFullScreenContent(new AdError());
            else
            {
                callback.onAdShowedFullScreenContent();
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
