// Stand-in for the Google Mobile Ads SDK (not served by the registries here): only the members the game calls.
// Every load succeeds; show() runs the full-screen callbacks (shown, the reward earned, then dismissed) on the main thread,
// or fails to show when the activity is finishing or destroyed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd
{
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback)
    {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback)
    {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener)
    {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity.isFinishing() || activity.isDestroyed())
            {
                if (callback != null)
                    callback.onAdFailedToShowFullScreenContent(new AdError());
                return;
            }
            if (callback != null)
                callback.onAdShowedFullScreenContent();
            rewardListener.onUserEarnedReward(new RewardItem() {});
            if (callback != null)
                callback.onAdDismissedFullScreenContent();
        });
    }
}
