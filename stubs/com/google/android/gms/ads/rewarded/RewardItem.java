// Stand-in for Google Mobile Ads' RewardItem (not served here); the app reads none of its members
// and no reward is ever given.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
