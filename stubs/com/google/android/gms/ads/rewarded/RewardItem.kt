// Stand-in for AdMob's RewardItem: the reward a watched rewarded ad gives.
package com.google.android.gms.ads.rewarded

interface RewardItem {
    val amount: Int
    val type: String
}
