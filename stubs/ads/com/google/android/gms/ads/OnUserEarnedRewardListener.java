// Stand-in for the Google Mobile Ads SDK (not served by the registries here): only the members the game calls.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener
{
    void onUserEarnedReward(RewardItem reward);
}
