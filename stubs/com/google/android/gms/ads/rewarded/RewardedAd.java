// Stand-in for the ad service's RewardedAd (not served here): the video counts as watched to
// its end as soon as it is shown.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

public class RewardedAd {
    private final String adUnitId;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        callback.onUserEarnedReward();
    }
}
